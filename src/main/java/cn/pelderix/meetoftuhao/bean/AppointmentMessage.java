/*
 * Holds an appointment message's contact, note, status, place, count and priority. It has setters
 * only and no getters, so nothing in this class reads the values back.
 */
package cn.pelderix.meetoftuhao.bean;

public class AppointmentMessage {

    private String contact;
    private String note;
    private String status;
    private String place;
    private int count;
    private int priority;

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
