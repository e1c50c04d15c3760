/*
 * Holds the byte codes shared by the frame builder, the parser and the reply dispatcher: the frame
 * head, the command codes with their reply masks, the reply error codes and the action parameters.
 * Codes at 0x80 or above need a (byte) cast because Java bytes are signed, so 0xE2 is stored as
 * -30.
 */
package cn.aldevia.homerun.protocol;

public final class CmdConstant {

    /**
     * Cmd writes this as the first two bytes of every frame it builds, and both bytes enter the
     * checksum.
     */
    public final static short D_DATA_HEADER = (short) 0x57AB; //头识别


    /**
     * The request codes run up to 0x3F, so a reply flag in bit 7 never collides with a request
     * code.
     */
    public final static class CmdType {

        /**
         * 下行命令标识
         */
        public static final byte D_CMD_TYPE_CHECK_CONNECT = (byte) 0x01;//连接检测
        public static final byte D_CMD_TYPE_GET_INFO = (byte) 0x02;//读取基本信息
        public static final byte D_CMD_TYPE_GET_RTC = (byte) 0x03;//读取RTC时间
        public static final byte D_CMD_TYPE_SET_RTC = (byte) 0x04;//设置RTC时间
        public static final byte D_CMD_TYPE_GET_MEAL_INFO = (byte) 0x05;//读取喂食参数
        public static final byte D_CMD_TYPE_SET_MEAL_INFO = (byte) 0x06;//设置喂食参数
        public static final byte D_CMD_TYPE_EASE_FLASH_BLOCK = (byte) 0x07;//擦除flash块
        public static final byte D_CMD_TYPE_WRITE_FLASH_BLOCK = (byte) 0x08;//写flash块
        public static final byte D_CMD_TYPE_READ_FLASH_BLOCK = (byte) 0x09;//读flash块
        public static final byte D_CMD_TYPE_GET_MODULE_ADDR = (byte) 0x0a;//获取模块地址
        public static final byte D_CMD_TYPE_SET_MODULE_ADDR = (byte) 0x0b;//设置模块地址
        public static final byte D_CMD_TYPE_MANUAL_MEAL = (byte) 0x0c;//手动喂餐
        public static final byte D_CMD_TYPE_SET_PET_WEIGHT = (byte) 0x0d;//设置宠物体重
        public static final byte D_CMD_TYPE_MODULE_RESET = (byte) 0x0e;//模块重启
        public static final byte D_CMD_TYPE_READ_FEED_DATA = (byte) 0x0f;//读取喂食记录
        public static final byte D_CMD_TYPE_REMAIN_FOOD_WEIGHT = (byte) 0x10;//读取粮仓余量
        public static final byte D_CMD_TYPE_REMAIN_BATTERY = (byte) 0x11;//读取电池剩余电量
        public static final byte D_CMD_TYPE_MOTOR_BOWL = (byte) 0x12;//电机控制碗开关
        public static final byte D_CMD_TYPE_EXCEPTION_LIST = (byte) 0x13;//读取异常列表
        /**
         * EXCEPTION_LIST, LATEST_FEED_DATA_OFFSET and CRADLE_HEAD share 0x13, so a switch on the
         * command byte can carry only one of them as a case label.
         */
        public static final byte D_CMD_TYPE_LATEST_FEED_DATA_OFFSET = (byte) 0x13;//读取指定最小偏移量后的喂食记录
        public static final byte D_CMD_TYPE_CRADLE_HEAD = (byte) 0x13;//底座旋转方向
        public static final byte D_CMD_TYPE_GET_ALARM_PACKAGE = (byte) 0x14;//获取报警数据
        public static final byte D_CMD_TYPE_CLOUD_S_DIRECTION = (byte) 0x15;//设置底座方向
        public static final byte D_CMD_TYPE_PROG_UPDATA_START = (byte) 0x18;//开始固件升级
        public static final byte D_CMD_TYPE_PROG_UPDATA_WR = (byte) 0x19;//升级包写传
        public static final byte D_CMD_TYPE_UPDATA_RD = (byte) 0x1A;//回读校验整个固件
        public static final byte D_CMD_TYPE_UPDATA_END = (byte) 0x1B;//升级结束
        public static final byte D_CMD_TYPE_UPDATA_ENABLE = (byte) 0x1C;//固件使能
        public static final byte D_CMD_TYPE_GET_LAST_PROG_INFO = (byte) 0x1D;//获取最新OTA程序信息
        public static final byte D_CMD_TYPE_GET_FEEDER_INFO = (byte) 0x1F;//获取喂实器固件和硬件版本
        public static final byte D_CMD_TYPE_AUDIO_DOWNLOAD_START = (byte) 0x20;//开始音频播放区域下载，先下载数目，编号从0开始到数目-1
        public static final byte D_CMD_TYPE_AUDIO_DOWNLOAD_WR = (byte) 0x21;//数据写
        public static final byte D_CMD_TYPE_AUDIO_DOWNLOAD_END = (byte) 0x22;//音频区数据下载完成
        public static final byte D_CMD_TYPE_GET_SPECIFIC_FEED_DATA = (byte) 0x23;//根据编号获取喂食数据
        public static final byte D_CMD_TYPE_SET_BOWL_RETURN_TIME = (byte) 0x24;//碗缩回时间
        public static final byte D_CMD_TYPE_RESET_FOOD_WEIGHT = (byte) 0x26;//粮仓量复位
        public static final byte D_CMD_TYPE_FEEDING_CALIBRATION = (byte) 0x27;//喂食校准
        /**
         * This is the highest request code, and it is still under 0x80, so subtracting
         * D_REP_SUCCESS_MASK recovers it from a reply.
         */
        public static final byte D_CMD_TYPE_ENTER_BOOT = (byte) 0x3F;//跳转boot


        /**
         * Replies carry the request code with bit 7 set, as in 0x04 | 0x80 = 0x84; for these codes
         * OR equals adding 0x80, which is why ResponseDispatcher subtracts it.
         */
        public final static byte D_REP_SUCCESS_MASK = (byte) 0x80;//0x80值或码
        /**
         * Sets bits 7 and 6, as in 0x04 | 0xC0 = 0xC4; subtracting only the success mask leaves
         * 0x44, which matches no command code.
         */
        public final static byte D_REP_ERROR_MASK = (byte) 0xC0;//0xc0值或码
    }


    /**
     * Status codes a reply can carry; success is 0x00, and every failure code lies between 0xE1
     * and 0xE5.
     */
    public final static class ErrorType {
        /**
         * 下行应答错误类型
         */
        public static final byte D_ERROT_TYPE_SUSSESS = (byte) 0x00;//成功
        public static final byte D_ERROT_TYPE_HEAD = (byte) 0xE2;//头错误
        public static final byte D_ERROT_TYPE_SUM = (byte) 0xE4;//校验和
        public static final byte D_ERROT_TYPE_CMD = (byte) 0xE3;//命令错误
        public static final byte D_ERROT_TYPE_PARA = (byte) 0xE5;//命令参数错误
        public static final byte D_ERROT_TYPE_TIMEOUT = (byte) 0xE1;//接收超时
    }

    public final static class BowlActionType {
        public static final byte D_OPEN = (byte) 0x01;//碗打开
        public static final byte D_CLOSE = (byte) 0x02;//碗关闭
    }

    public final static class TimerCode {
        public static final byte D_TIMER_CODE_ENABLE = (byte) 0x00;//使能
        public static final byte D_TIMER_CODE_ONE_TIME_WEEK = (byte) 0x01;//按周一次性计时器
        public static final byte D_TIMER_CODE_ONE_TIME_DATE = (byte) 0x02;//按年月日一次性计时器
        public static final byte D_TIMER_CODE_RECYCLE_WEEK = (byte) 0x03;//按周循环计时器
    }

    public final static class TimerActionCode {
        public static final byte D_TIMER_ACTION_CODE_POWER_OFF = (byte) 0x00;//关机或灭屏
        public static final byte D_TIMER_ACTION_CODE_POWER_ON = (byte) 0x01;//开机或亮屏
    }

    /**
     * These values are below 0x80, so unlike the masks and error codes they need no (byte) cast.
     */
    public final static class CRADLE_HEAD_DIRECTION {
        public static final byte UP = 0x01;
        public static final byte DOWN = 0x02;
        public static final byte LEFT = 0x03;
        public static final byte RIGHT = 0x04;
    }

}
