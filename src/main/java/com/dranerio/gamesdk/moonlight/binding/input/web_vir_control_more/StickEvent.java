/*
 * Stick input for the left or right stick, with x and y as floats. fromJson checks the side name
 * before converting it to the enum.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇杆事件：x、y 为手机端摇杆坐标（-1 到 1）
 */
public class StickEvent extends ControllerEvent {

    public enum StickType {
        LEFT,
        RIGHT
    }

    private final StickType stickType;
    private final float x;
    private final float y;

    public StickEvent(String controllerId, StickType stickType, float x, float y) {
        super(Type.STICK, controllerId);
        this.stickType = stickType;
        this.x = x;
        this.y = y;
    }

    public StickType getStickType() {
        return stickType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * 静态工厂方法：从JSON创建实例，如 {"stickType":"LEFT","x":0.5,"y":-0.2}
     */
    public static StickEvent fromJson(JSONObject json, String controllerId) throws JSONException {
        String side = json.getString("stickType");
        // Checked first, so an unknown or lower-case side throws the JSONException that fromJson
        // callers expect, rather than the IllegalArgumentException from valueOf.
        if (!"LEFT".equals(side) && !"RIGHT".equals(side)) {
            throw new JSONException("Unknown stickType: " + side);
        }
        return new StickEvent(
                controllerId,
                StickType.valueOf(side),
                (float) json.getDouble("x"),
                (float) json.getDouble("y")
        );
    }
}
