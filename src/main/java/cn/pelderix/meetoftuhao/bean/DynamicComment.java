package cn.pelderix.meetoftuhao.bean;

/**
 * Empty class that Dynamic uses as the element type of its comments list.
 */
public class DynamicComment {

}
