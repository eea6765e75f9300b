/*
 * Turns one controller button report into an event carrying the button's bit flag, its pressed
 * state and a matching Android key code. The constructor passes Type.BUTTON and the controller id
 * to the ControllerEvent base and derives the key code from the flag at once, so the action code
 * is set from construction. fromJson reads the flag and pressed state from a JSON object, and
 * getButtonFlagByName maps a case-insensitive button name to the same flag values, returning 0 for
 * names it does not know.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.view.KeyEvent;

import com.dranerio.gamesdk.base.utils.LogUtil;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按键事件处理
 */
public class ButtonEvent extends ControllerEvent {

    /**
     * 按钮标志常量（位掩码）
     */
    public static final class ButtonFlags {
        /**
         * Each direction and button has its own bit so several can share one int, e.g. UP | A is
         * 0x1001; bit 0x0800 is not assigned here.
         */
        public static final int UP = 0x0001;       // 上方向
        public static final int DOWN = 0x0002;     // 下方向
        public static final int LEFT = 0x0004;     // 左方向
        public static final int RIGHT = 0x0008;    // 右方向
        /**
         * START and PLUS share bit 0x0010, and BACK and MINUS share 0x0020, so the two names in
         * each pair cannot be told apart once reduced to a flag.
         */
        public static final int START = 0x0010;
        public static final int PLUS = 0x0010;    // +
        public static final int BACK = 0x0020;
        public static final int MINUS = 0x0020;    // -
        /**
         * The stick-click flags and STAR get no key code in setActionCode and fall through to
         * action code 0.
         */
        public static final int LEFT_STICK = 0x0040; // 左摇杆
        public static final int RIGHT_STICK = 0x0080;// 右摇杆
        public static final int LEFT_BUMPER = 0x0100;// 左肩键
        public static final int RIGHT_BUMPER = 0x0200;// 右肩键
        public static final int STAR = 0x0400; // *
        public static final int A = 0x1000;        // A键
        public static final int B = 0x2000;        // B键
        public static final int X = 0x4000;        // X键
        public static final int Y = 0x8000;        // Y键
        // 私有构造防止实例化
        private ButtonFlags() {
        }
    }

    private final int buttonFlag;
    private final boolean pressed;
    /**
     * Set through the public setActionCode, which can change it after construction without
     * touching buttonFlag, so the two can come to disagree.
     */
    private int actionCode;

    /**
     * 构造实例
     *
     * @param controllerId 控制器ID
     * @param buttonFlag   按钮标志
     * @param pressed      是否按下
     */
    public ButtonEvent(String controllerId, int buttonFlag, boolean pressed) {
        super(Type.BUTTON, controllerId);
        this.buttonFlag = buttonFlag;
        this.pressed = pressed;
        setActionCode(buttonFlag);
    }

    public int getButtonFlag() {
        return buttonFlag;
    }

    public boolean isPressed() {
        return pressed;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int buttonFlag) {
        // Matching uses exact equality, so only a single-bit flag maps to a key; a combined value
        // such as UP | RIGHT (0x0009) matches no branch and yields 0.
        if (buttonFlag == ButtonFlags.A) {
            this.actionCode = KeyEvent.KEYCODE_BUTTON_A;
        } else if (buttonFlag == ButtonFlags.B) {
            this.actionCode = KeyEvent.KEYCODE_BUTTON_B;
        } else if (buttonFlag == ButtonFlags.X) {
            this.actionCode = KeyEvent.KEYCODE_BUTTON_X;
        } else if (buttonFlag == ButtonFlags.Y) {
            this.actionCode = KeyEvent.KEYCODE_BUTTON_Y;
        } else if (buttonFlag == ButtonFlags.UP) {
            this.actionCode = KeyEvent.KEYCODE_DPAD_UP;
        } else if (buttonFlag == ButtonFlags.DOWN) {
            this.actionCode = KeyEvent.KEYCODE_DPAD_DOWN;
        } else if (buttonFlag == ButtonFlags.RIGHT) {
            this.actionCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        } else if (buttonFlag == ButtonFlags.LEFT) {
            this.actionCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else if (buttonFlag == ButtonFlags.START || buttonFlag == ButtonFlags.PLUS) {
            // START and PLUS become DPAD_CENTER, BACK and MINUS become Android's back key, and the
            // bumpers map to media previous and next rather than to gamepad shoulder key codes.
            this.actionCode = KeyEvent.KEYCODE_DPAD_CENTER;
        } else if (buttonFlag == ButtonFlags.BACK || buttonFlag == ButtonFlags.MINUS) {
            this.actionCode = KeyEvent.KEYCODE_BACK;
        } else if (buttonFlag == ButtonFlags.LEFT_BUMPER) {
            this.actionCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
        } else if (buttonFlag == ButtonFlags.RIGHT_BUMPER) {
            this.actionCode = KeyEvent.KEYCODE_MEDIA_NEXT;
        } else {
            this.actionCode = 0;
        }
    }

    /**
     * 静态工厂方法：从JSON创建实例
     */
    public static ButtonEvent fromJson(JSONObject json, String controllerId) throws JSONException {
        // getInt and getBoolean throw JSONException when a field is missing or of the wrong type,
        // so no partial event is built; the controller id comes from the caller, not from the
        // JSON.
        return new ButtonEvent(
                controllerId,
                json.getInt("buttonFlag"),
                json.getBoolean("pressed")
        );
    }

    @Override
    public String toString() {
        return String.format(
                "ButtonEvent{controllerId=%s, buttonFlag=0x%X, pressed=%b}",
                getControllerId(), buttonFlag, pressed
        );
    }

    /**
     * 将按钮名称转换为标志位
     * @param buttonName 按钮名称
     * @return 对应的标志位，如果名称无效则返回0
     */
    public static int getButtonFlagByName(String buttonName) {
        // Upper-casing with Locale.ROOT makes "a" and "A" match alike on any device locale; a null
        // name throws NullPointerException here.
        final String name = buttonName.toUpperCase(Locale.ROOT);
        switch (name) {
            case "UP":
                return ButtonFlags.UP;
            case "DOWN":
                return ButtonFlags.DOWN;
            case "LEFT":
                return ButtonFlags.LEFT;
            case "RIGHT":
                return ButtonFlags.RIGHT;
            case "A":
                return ButtonFlags.A;
            case "B":
                return ButtonFlags.B;
            case "X":
                return ButtonFlags.X;
            case "Y":
                return ButtonFlags.Y;
            case "START":
                return ButtonFlags.START;
            case "BACK":
                return ButtonFlags.BACK;
            case "LEFT_BUMPER":
                return ButtonFlags.LEFT_BUMPER;
            case "RIGHT_BUMPER":
                return ButtonFlags.RIGHT_BUMPER;
            case "LEFT_STICK":
                return ButtonFlags.LEFT_STICK;
            case "RIGHT_STICK":
                return ButtonFlags.RIGHT_STICK;
            // Symbol names map onto the shared bits, so "+" returns the same 0x0010 as "START" and
            // "-" the same value as "BACK".
            case "+":
                return ButtonFlags.PLUS;
            case "-":
                return ButtonFlags.MINUS;
            case "*":
                return ButtonFlags.STAR;
            default:
                // The log shows the name as passed in, before upper-casing.
                LogUtil.w("ButtonEventUnknown button name:"+ Map.of("button", buttonName));
                return 0;
        }
    }
}
