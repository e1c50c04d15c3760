/*
 * Routes each received reply frame to the CmdManager task waiting for it, keyed by a short task
 * id. The reply's command byte, with the success mask removed, picks the key. Most recognised
 * commands use their own code, write-packet replies take the id from the reply data, and alarm
 * replies add the device id. Everything else is first offered to the ResponseResolver and, failing
 * that, matched by device id.
 */
package cn.aldevia.homerun.protocol;

import com.legendmohe.rappid.util.ByteUtil;

import io.xlink.wifi.sdk.XDevice;

public class ResponseDispatcher {

    /**
     * Gets the first chance at replies that no case below matches.
     */
    private ResponseResolver mResponseResolver;

    public ResponseDispatcher(ResponseResolver resolver) {
        mResponseResolver = resolver;
    }

    /**
     * The device is read only for alarm replies and in the default branch.
     */
    public void dispatch(XDevice device, Cmd cmd) {
        short taskId;
        // 去掉应答标志位得到原命令类型
        switch (cmd.getCmd() - CmdConstant.CmdType.D_REP_SUCCESS_MASK) {
            // Both operands widen to int as signed bytes: a reply of 0x84 is -124 and the mask is
            // -128, so -124 - (-128) = 4, the SET_RTC code.
            case CmdConstant.CmdType.D_CMD_TYPE_SET_RTC:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_SET_RTC;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_GET_MEAL_INFO:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_GET_MEAL_INFO;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_SET_MEAL_INFO:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_SET_MEAL_INFO;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_MOTOR_BOWL:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_MOTOR_BOWL;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_READ_FEED_DATA:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_READ_FEED_DATA;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_REMAIN_FOOD_WEIGHT:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_REMAIN_FOOD_WEIGHT;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_REMAIN_BATTERY:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_REMAIN_BATTERY;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_START:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_START;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_START:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_START;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_PROG_UPDATA_WR:
                // Write-packet replies finish the task keyed by the short that
                // ByteUtil.byteToShort reads from the reply data, rather than by the command code.
                taskId = ByteUtil.byteToShort(cmd.getData());
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_WR:
                taskId = ByteUtil.byteToShort(cmd.getData());
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_END:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_AUDIO_DOWNLOAD_END;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_RESET_FOOD_WEIGHT:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_RESET_FOOD_WEIGHT;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_FEEDING_CALIBRATION:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_FEEDING_CALIBRATION;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_GET_SPECIFIC_FEED_DATA:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_GET_SPECIFIC_FEED_DATA;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_GET_FEEDER_INFO:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_GET_FEEDER_INFO;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_GET_ALARM_PACKAGE:
                // The alarm task id is 0x14 plus the device id, cut to 16 bits, so device id 100
                // gives 120.
                taskId = (short) (CmdConstant.CmdType.D_CMD_TYPE_GET_ALARM_PACKAGE + device.getDeviceId());
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_ENTER_BOOT:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_ENTER_BOOT;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            case CmdConstant.CmdType.D_CMD_TYPE_SET_BOWL_RETURN_TIME:
                taskId = CmdConstant.CmdType.D_CMD_TYPE_SET_BOWL_RETURN_TIME;
                CmdManager.getInstance().finishTask(taskId, cmd);
                break;
            default:
                // Error replies sent with the 0xC0 mask land here, as do unlisted commands: 0xC4
                // minus the success mask is 0x44, which matches no case.
                taskId = (short) device.getDeviceId();
                // A true result means the resolver has consumed the reply, so no task is finished.
                if (mResponseResolver.resolve(device, cmd)) {
                    return;
                }
                // A task is finished only when one is registered under the device id; otherwise
                // the reply is ignored.
                if (CmdManager.getInstance().getTask(taskId) != null) {
                    CmdManager.getInstance().finishTask(taskId, cmd);
                }
                break;
        }
    }
}
