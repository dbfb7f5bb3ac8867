// Replacement of RongCloud IM (in-process): base of every message content; parcelled field by field.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * setMentionedInfo keeps nothing in this stub, so a mention put on content is lost; RongCloud's
 * MessageContent stores it for getMentionedInfo.
 */
public abstract class MessageContent implements Parcelable {

    /** Private chats carry no @-mentions, so there is nothing to keep. */
    public void setMentionedInfo(MentionedInfo mentionedInfo) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        try {
            for (Field field : fieldsOf(getClass())) {
                dest.writeValue(field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<MessageContent> CREATOR = new Creator<MessageContent>() {
        @Override
        public MessageContent createFromParcel(Parcel source) {
            try {
                Class<?> type = Class.forName(source.readString());
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                MessageContent content = (MessageContent) constructor.newInstance();
                for (Field field : fieldsOf(type)) {
                    field.set(content, source.readValue(type.getClassLoader()));
                }
                return content;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public MessageContent[] newArray(int size) {
            return new MessageContent[size];
        }
    };

    private static List<Field> fieldsOf(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return fields;
    }
}
