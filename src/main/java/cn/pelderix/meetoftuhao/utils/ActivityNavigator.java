/*
 * Opens an activity directly when MyApplication.currentUser is set. Otherwise it opens
 * LoginEnterActivity with the target class passed as an extra. The second method does the same but
 * adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an activity.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;

public class ActivityNavigator {

    /**
     * 如果登录直接返回用户界面
     * 没有登录先跳转到登录界面在判断是否跳转到需要的界面
     * @param context
     * @param cls
     */
    public static void startActivityOrLogin(Context context, Class cls) {
        if (MyApplication.currentUser != null) {
            context.startActivity(new Intent(context, cls));
        } else {
            // Only this variant shows a toast before the redirect.
            Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            Intent loginIntent = new Intent(context, LoginEnterActivity.class);
            loginIntent.putExtra(StringDecoder.decode(""), cls);
            context.startActivity(loginIntent);
        }
    }


    public static void startActivityOrLoginNewTask(Context context, Class cls) {
        if (MyApplication.currentUser != null) {
            context.startActivity(new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            Intent loginIntent = new Intent(context, LoginEnterActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Unlike the first method, this path adds two boolean extras set to true along with
            // the class extra, and shows no toast.
            loginIntent.putExtra(StringDecoder.decode(""), true);
            loginIntent.putExtra(StringDecoder.decode(""), true);
            loginIntent.putExtra(StringDecoder.decode(""), cls);
            context.startActivity(loginIntent);
        }
    }



}
