/*
 * Holds a topic's numeric id and its name, both written only through setters.
 */
package cn.pelderix.meetoftuhao.bean;

public class Topics {

    private long id;
    private String name;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
