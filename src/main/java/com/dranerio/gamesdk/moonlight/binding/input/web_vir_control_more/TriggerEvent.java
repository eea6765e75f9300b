/*
 * Trigger input for the left or right trigger, with an int value. fromJson validates the side
 * name, then reads value.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扳机事件：value 为 0 到 255
 */
public class TriggerEvent extends ControllerEvent {

    public enum TriggerType {
        LEFT,
        RIGHT
    }

    private final TriggerType triggerType;
    private final int value;

    public TriggerEvent(String controllerId, TriggerType triggerType, int value) {
        super(Type.TRIGGER, controllerId);
        this.triggerType = triggerType;
        this.value = value;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public int getValue() {
        return value;
    }

    /**
     * 静态工厂方法：从JSON创建实例，如 {"triggerType":"RIGHT","value":255}
     */
    public static TriggerEvent fromJson(JSONObject json, String controllerId) throws JSONException {
        String side = json.getString("triggerType");
        // Same check as for sticks: "left" or any other unmatched name throws JSONException
        // instead of letting valueOf throw IllegalArgumentException.
        if (!"LEFT".equals(side) && !"RIGHT".equals(side)) {
            throw new JSONException("Unknown triggerType: " + side);
        }
        // value is not range-checked here, so 300 or -1 is stored as given.
        return new TriggerEvent(controllerId, TriggerType.valueOf(side), json.getInt("value"));
    }
}
