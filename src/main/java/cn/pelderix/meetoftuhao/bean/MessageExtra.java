/*
 * Serializable payload attached to a chat message. It carries a string type, text, question data
 * with options, goods and order details, several times and ids, and quick-reply values.
 * Serializing it also serializes the Goods and QuestionOption objects it holds.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

public class MessageExtra implements Serializable {

    private static final long serialVersionUID = 1L;
    private String type;
    private String content;
    private String extra;
    /**
     * questionId, messageId, quickId and optionValue are boxed and can be null; unboxing a null
     * one into int or long throws NullPointerException.
     */
    private Integer questionId;
    /**
     * List is an interface, so serialization succeeds only if the list stored here is itself
     * serializable, as ArrayList is.
     */
    private List<QuestionOption> questionOptions;
    private int status;
    private int count;
    private Goods goods;
    private String orderId;
    private long time;
    private long targetId;
    private long sendTime;
    private long endTime;
    private long giftId;
    private boolean notified;
    /**
     * category, messageId, quickId, helloText, response, option and optionValue have getters but
     * no setters, so within this class they keep their defaults of 0 or null.
     */
    private int category;
    private Long messageId;
    private Integer quickId;
    private String helloText;
    private String response;
    private String option;
    private Integer optionValue;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public void setQuestionOptions(List<QuestionOption> questionOptions) {
        this.questionOptions = questionOptions;
    }

    /**
     * Assigns the same field as setQuestionOptions, and getOptions returns it, so whichever setter
     * runs last wins.
     */
    public void setOptions(List<QuestionOption> questionOptions) {
        this.questionOptions = questionOptions;
    }

    public List<QuestionOption> getOptions() {
        return questionOptions;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public int getCategory() {
        return category;
    }

    public Long getMessageId() {
        return messageId;
    }

    public Integer getQuickId() {
        return quickId;
    }

    public String getHelloText() {
        return helloText;
    }

    public String getResponse() {
        return response;
    }

    public String getOption() {
        return option;
    }

    public Integer getOptionValue() {
        return optionValue;
    }
}
