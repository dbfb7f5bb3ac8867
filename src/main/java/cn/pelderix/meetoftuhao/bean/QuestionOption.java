package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * Serializable answer option. getTitle returns the content set by setContent, and getReplyText
 * returns the answer set by setAnswer. MessageExtra carries a list of these.
 */
public class QuestionOption implements Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private String content;
    private String answer;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReplyText() {
        return answer;
    }

    public String getTitle() {
        return content;
    }
}
