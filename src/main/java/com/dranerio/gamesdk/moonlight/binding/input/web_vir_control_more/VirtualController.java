/*
 * Keeps the state of one web virtual gamepad in atomics: both sticks, both triggers, pressed
 * buttons and the last pressed button. handleEvent updates that state from each incoming event.
 * While streaming through the adapter, it then re-sends the whole state as one controller packet,
 * with the sticks passed through handleJoystickEvent's dead zone and scaling. Button events
 * consumed by a visible dialog or by overlay dispatch change the state only to release a bit.
 * Other button events update the state and also go to dispatchLobbyButton. cleanup zeroes
 * everything and sends one neutral packet.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.AppUtils;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.invoke.SaHelper;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 虚拟控制器。
 * 负责处理控制器事件，转换为 Moonlight 协议格式。
 */
public class VirtualController {
    private static final String TAG = "VirtualController";
    private final String controllerId;
    /**
     * Sent as the controller number in every packet.
     */
    private final short index;
    
    /** 最近一次操作的按钮位。 */
    private final AtomicInteger lastButtonFlag;
    /** 当前按下的按钮位掩码。 */
    private final AtomicInteger buttonFlags;
    private final AtomicInteger buttonActionCode;
    
    private final AtomicReference<StickState> leftStick;
    private final AtomicReference<StickState> rightStick;

    private final AtomicInteger leftTrigger;
    private final AtomicInteger rightTrigger;

    private MoonlightAdapter moonlightAdapter;

    /**
     * Stick radius at which output reaches full deflection; larger radii are clamped to it.
     */
    private static final float STICK_SCALE = 0.9f;
    /**
     * Stick radius below which both axes are sent as 0.
     */
    private static final float DEADZONE = 0.2f;

    public VirtualController(String controllerId, short index) {
        this.controllerId = controllerId;
        this.index = index;
        this.lastButtonFlag = new AtomicInteger(0);
        this.buttonFlags = new AtomicInteger(0);
        this.buttonActionCode = new AtomicInteger(0);
        
        this.leftStick = new AtomicReference<>(new StickState());
        this.rightStick = new AtomicReference<>(new StickState());

        this.leftTrigger = new AtomicInteger(0);
        this.rightTrigger = new AtomicInteger(0);
    }

    public short getControllerIndex() {
        return this.index;
    }

    public void setMoonlightAdapter(MoonlightAdapter moonlightAdapter) {
        this.moonlightAdapter = moonlightAdapter;
    }

    public MoonlightAdapter getMoonlightAdapter() {
        return this.moonlightAdapter;
    }
    
    /**
     * 处理控制器事件。
     * 
     * @param event 控制器事件
     */
    public void handleEvent(ControllerEvent event) {
        // Exceptions, including a cast failure when getType does not match the event class, are
        // logged and swallowed, so the caller keeps running.
        try {
            switch (event.getType()) {
                case STICK:
                    handleStickEvent((StickEvent) event);
                    break;
                case BUTTON:
                    handleButtonEvent((ButtonEvent) event);
                    break;
                case TRIGGER:
                    handleTriggerEvent((TriggerEvent) event);
                    break;
                default:
                    LogUtil.w(new StringBuilder().append(TAG).append("Unknown event type").append(Map.of("type", event.getType().toString())).toString());
            }
            // A packet is sent after every event of any type, and it carries the full state, not
            // just the field that changed.
            if (VirtualInputRouter.isStreamingToMoonlight(moonlightAdapter)) {
                sendStreamInputState();
            }
        } catch (Exception e) {
            LogUtil.e(new StringBuilder().append(TAG).append("Error handling event: ").append(e.getMessage()).append(e).toString());
        }
    }
    
    /**
     * 处理摇杆事件。
     * @param event 摇杆事件
     */
    private void handleStickEvent(StickEvent event) {
        StickState state = new StickState(event.getX(), event.getY());
        switch (event.getStickType()) {
            case LEFT:
                leftStick.set(state);
                break;
            case RIGHT:
                rightStick.set(state);
                break;
        }
    }
    
    /**
     * 处理按钮事件。
     * 
     * @param event 按钮事件
     */
    private void handleButtonEvent(ButtonEvent event) {
        // Dialog visibility is sampled before overlay dispatch, so the decision uses the state
        // before this button is handled.
        final boolean dialogVisible = OverlayDialogRegistry.hasShowingDialog();

        final boolean dispatched = VirtualInputRouter.dispatchOverlayButton(controllerId, event, event.getActionCode());

        if (dialogVisible || dispatched) {
            // While consumed, presses change nothing, but releases still clear their bit so that a
            // button held before the dialog opened does not stay down. Releasing 0x1 from flags
            // 0x5 leaves 0x4.
            if (!event.isPressed()) {
                int nextFlags = buttonFlags.get() & ~event.getButtonFlag();
                buttonFlags.set(nextFlags);
                if (lastButtonFlag.get() == event.getButtonFlag()) {
                    lastButtonFlag.set(0);
                }
            }
            return;
        }

        // Example: pressing 0x4 while 0x1 is held gives 0x5, and releasing 0x1 afterwards leaves
        // 0x4.
        int nextFlags = event.isPressed()
                ? buttonFlags.get() | event.getButtonFlag()
                : buttonFlags.get() & ~event.getButtonFlag();
        // lastButtonFlag holds the last button pressed; a release clears it, so a released STAR
        // does not post event 23 again with every later stream packet.
        lastButtonFlag.set(event.isPressed() ? event.getButtonFlag() : 0);
        buttonFlags.set(nextFlags);
        buttonActionCode.set(event.getActionCode());

        // Called for both presses and releases, after the stored state is updated.
        VirtualInputRouter.dispatchLobbyButton(controllerId, event, event.getActionCode());
    }
    
    /**
     * 处理扳机事件。
     * 
     * @param event 扳机事件
     */
    private void handleTriggerEvent(TriggerEvent event) {
        switch (event.getTriggerType()) {
            case LEFT:
                leftTrigger.set(event.getValue());
                break;
            case RIGHT:
                rightTrigger.set(event.getValue());
                break;
        }
    }
    
    private void sendStreamInputState() {
        // Checked again here because cleanup calls this method directly, without going through
        // handleEvent.
        if (!VirtualInputRouter.isStreamingToMoonlight(moonlightAdapter)) {
            return;
        }
        // When blocking is enabled and a USB gamepad is present, nothing is sent, not even zeros.
        if (VirControlHelper.getInstance().isBlockVirtualWhenUsbGamepad()
                && !Objects.isNull(SaHelper.getInstance().getContext())
                && AppUtils.hasUsbGamepad(SaHelper.getInstance().getContext())) {
            return;
        }
        // Copies are converted, so the stored sticks keep their raw input for the next send.
        final StickState ls = new StickState(leftStick.get().x, leftStick.get().y);
        final StickState rs = new StickState(rightStick.get().x, rightStick.get().y);
        handleJoystickEvent(ls);
        handleJoystickEvent(rs);
        
        // 有对话框显示时不下发按键；按钮位 1024 时发送事件 23
        final int emitFlags = OverlayDialogRegistry.hasShowingDialog() ? 0 : buttonFlags.get();
        // STOP_GAME_VIR is posted on every packet sent while STAR is the last pressed button.
        // Holding STAR and moving a stick therefore posts it again, and only releasing STAR stops
        // this.
        if (!OverlayDialogRegistry.hasShowingDialog() && lastButtonFlag.get() == ButtonEvent.ButtonFlags.STAR) {
            EventBusHelper.postEvent(EventIndex.STOP_GAME_VIR, true);
        }
        moonlightAdapter.sendControllerInput(
                index,                        // controllerNumber
                emitFlags,
                ls.getX(),                    // leftStickX
                ls.getY(),                    // leftStickY
                rs.getX(),                    // rightStickX
                rs.getY(),                    // rightStickY
                leftTrigger.get(),            // leftTrigger
                rightTrigger.get(),           // rightTrigger
                0
        );
    }
    
    /**
     * 将摇杆状态换算为 Moonlight 摇杆值（原地修改）。
     * 
     * @param stickState 摇杆状态
     */
    public static void handleJoystickEvent(StickState stickState) {
      
        // 获取触摸半径和角度
        double radius = getMovementRadius(stickState.getX(), stickState.getY());
        // Worked example for (0.55, 0): radius 0.55, angle 3π/2, scaled radius (0.55-0.2)/0.7 =
        // 0.5, angle becomes -π, cos gives x = -0.5 and the inversion gives 0.5, stored as 16383.
        // For (0, 0.55) the same steps give x = 0 and y = -16383.
        double angle = getAngle(stickState.getX(), stickState.getY());
        
        // 是否在摇杆中心区域
        if (radius < DEADZONE) {
            // Example: (0.1, 0.1) has radius about 0.141, which is inside the dead zone, so both
            // axes become 0.
            stickState.x = 0;
            stickState.y = 0;
            return;
        }
        
        // 限制半径
        if (radius > STICK_SCALE) {
            // With the clamp, the scaled radius never exceeds (0.9-0.2)/0.7 = 1, so an axis peaks
            // at ±0x7FFE = 32766.
            radius = STICK_SCALE;
        }
        
        // 半径缩放
        double modifiedRadius = (radius - DEADZONE) / (STICK_SCALE - DEADZONE);

        // 角度转换
        angle = Math.PI/2 - angle;

        // 坐标计算 + 反转X/Y
        float x = (float) (modifiedRadius * Math.cos(angle));
        float y = (float) (modifiedRadius * Math.sin(angle));
        x = -x;  // 反转X轴
        y = -y;  // 反转Y轴

        // The float-to-short cast truncates toward zero, so 0.5 × 32766 = 16383 exactly.
        stickState.x = (short) (x * 0x7FFE);
        stickState.y = (short) (y * 0x7FFE);
    }
    
    /**
     * 获取移动半径。
     * 
     * @param x X坐标
     * @param y Y坐标
     * @return 半径（范围 0.0 到 max）
     */
    private static double getMovementRadius(float x, float y) {
        return Math.sqrt(x*x + y*y);
    }
    
    /**
     * 获取角度。
     * 
     * @param x X坐标
     * @param y Y坐标
     * @return 角度（弧度）
     */
    private static double getAngle(float x, float y) {
        // The axis cases come first, which keeps the later divisions away from a zero divisor. The
        // result lies in 0 to 2π: +y gives 0, -x gives π/2, -y gives π and +x gives 3π/2.
        if (x == 0) {
            return y < 0 ? Math.PI : 0.0;
        } else if (y == 0) {
            return x > 0 ? 3*Math.PI/2 : Math.PI/2;
        } else if (x > 0) {
            if (y < 0)
                return Math.PI + Math.atan(x/-y);
            else
                return 3*Math.PI/2 + Math.atan(y/x);
        } else { // X < 0
            if (y > 0)
                return Math.atan(-x/y);
            else
                return Math.PI/2 + Math.atan(-y/-x);
        }
    }
    
    /**
     * 清理控制器资源。
     */
    public void cleanup() {
        buttonFlags.set(0);
        leftStick.set(new StickState());
        rightStick.set(new StickState());
        leftTrigger.set(0);
        rightTrigger.set(0);
        // Sends the zeroed state once, if streaming and not blocked, so the host sees the sticks
        // centred and the buttons released.
        sendStreamInputState();
    }
    
    /**
     * 摇杆状态类。
     */
    public static class StickState {
        /**
         * Holds raw input while stored in the controller. handleJoystickEvent overwrites a copy in
         * place with converted values in the range ±32766.
         */
        private float x;
        private float y;
        
        public StickState() {
            this(0.0f, 0.0f);
        }
        
        public StickState(float x, float y) {
            this.x = x;
            this.y = y;
        }
        
        public float getX() {
            return x;
        }
        
        public float getY() {
            return y;
        }
    }
}
