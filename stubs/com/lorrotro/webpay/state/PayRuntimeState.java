// Stands for the web pay SDK's PayRuntimeState: the argument the pay page hands back on its callback URL.
package com.lorrotro.webpay.state;

public class PayRuntimeState {

    private static volatile String callbackArgument;

    public static String getCallbackArgument() {
        return callbackArgument;
    }

    public static void setCallbackArgument(String argument) {
        callbackArgument = argument;
    }
}
