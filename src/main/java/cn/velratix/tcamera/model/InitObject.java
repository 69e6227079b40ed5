package cn.velratix.tcamera.model;

import java.io.Serializable;

/**
 * 前端传递过来对象，包含标签和照片
 */
public class InitObject implements Serializable {
    // label
    public String label;
    // img
    public String img;
}
