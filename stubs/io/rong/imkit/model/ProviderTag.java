// Replacement of RongCloud IM (in-process): marks a message template with the content type it draws and how its row looks.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** 显示发送者（名字行） */
    boolean showPortrait() default true;

    /** 行居中显示 */
    boolean centerInHorizontal() default false;

    boolean showSummaryWithName() default true;

    boolean showProgress() default true;

    boolean showWarning() default true;

    boolean showReadState() default false;
}
