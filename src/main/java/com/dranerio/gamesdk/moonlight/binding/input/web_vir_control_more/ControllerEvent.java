/*
 * Base type for the three phone input events, holding the event kind and the controller id.
 * fromJson reads controllerId first, then picks the subclass factory by the exact, case-sensitive
 * type string.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制器输入事件基类（按键、摇杆、扳机）
 */
public abstract class ControllerEvent {

    public enum Type {
        BUTTON,
        STICK,
        TRIGGER
    }

    private final Type type;
    private final String controllerId;

    protected ControllerEvent(Type type, String controllerId) {
        this.type = type;
        this.controllerId = controllerId;
    }

    public Type getType() {
        return type;
    }

    public String getControllerId() {
        return controllerId;
    }

    /**
     * 按 JSON 的 type 字段创建对应事件；非输入类型返回 null。
     * 缺字段或取值非法时抛出 JSONException。
     */
    public static ControllerEvent fromJson(JSONObject json) throws JSONException {
        // Read before the type, so a message without controllerId throws even when its type is not
        // an input type. A lower-case type such as "button" falls to default and yields null.
        String controllerId = json.getString("controllerId");
        switch (json.getString("type")) {
            case "BUTTON":
                return ButtonEvent.fromJson(json, controllerId);
            case "STICK":
                return StickEvent.fromJson(json, controllerId);
            case "TRIGGER":
                return TriggerEvent.fromJson(json, controllerId);
            default:
                return null;
        }
    }
}
