/*
 * Gathers what the bluz managers share: groups of int constants for command types, states, modes
 * and feature flags, plain data holders for alarms, playlist items, folders, rings, radio channels
 * and the current track, and the listener interfaces through which the manager interfaces report
 * back. The constant groups are bare int fields, so nothing checks that an int passed somewhere
 * belongs to the group it should. AlarmEntry is the only Parcelable type, and its writeToParcel
 * and its Parcel constructor must keep the same field order; PListEntry relies on Java
 * serialization instead.
 */
package com.actions.ibluz.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Bluetooth Uarat Manager Data
 * </p>
 * 
 * @ClassName BluzManagerData
 * @Description this class holds the constants, data types and listener
 *              interfaces used by the bluz managers.
 */
public class BluzManagerData {
    // 命令框架信息
    public static class CommandType // 指令类型
    {
        /**
         * Command type codes start at 0x01, so no type uses the value 0.
         */
        public static final int APP = 0x01; // 通知命令
        public static final int CTL = 0x02; // 控制命令
        public static final int QUE = 0x03; // 查询命令
        public static final int SET = 0x04; // 设置命令
        public static final int ANS = 0x05; // 回应命令
    }

    public static class AppStatus {
        public static final int UNLINK = 0;
        public static final int BUSY = 1;
        public static final int FRONTGROUND = 2;
        public static final int BACKGROUND = 3;
    }

    public static class TransferMode {
        public static final int NORMAL = 0; // 正常模式
        public static final int SECURITY = 1; // 安全模式
    }

    public static class SwitchState {
        /**
         * -1 marks a state that is not yet known; PlayState, LoopMode, RadioBand, FuncMode, EQMode
         * and BatteryState use -1 the same way, below every real value.
         */
        public static final int UNKNOWN = -1;
        public static final int OFF = 0;
        public static final int ON = 1;
    }

    public static class PlayState // 播放的当前状态
    {
        public static final int UNKNOWN = -1;
        /**
         * Play states start at 1; 0 is not used here, unlike the other state groups.
         */
        public static final int PLAYING = 1; // 正在播放
        public static final int PAUSED = 2; // 非播放状态
        public static final int WAITING = 3; // 缓冲中
    }

    public static class LoopMode {
        public static final int UNKNOWN = -1;
        public static final int ALL = 0; // 所有循环
        public static final int SINGLE = 1; // 单曲循环
        /**
         * Value 2 is unused, so SHUFFLE is 3; code that steps through loop modes or indexes an
         * array by them must not assume consecutive numbers.
         */
        public static final int SHUFFLE = 3; // 随机循环
    }

    public static class RadioBand // 频段
    {
        public static final int UNKNOWN = -1;
        public static final int CHINA_USA = 0; // 频段一（中国|美国）
        public static final int JAPAN = 1; // 频段二（日本）
        public static final int EUROPE = 2; // 频段三（欧洲）
        public static final int USER = 3; // 频段四 （用户设定）
    }

    public static class FuncMode // 功能模式
    {
        public static final int UNKNOWN = -1;
        public static final int A2DP = 0; // 蓝牙音频
        public static final int CARD = 1; // 卡设备音频
        public static final int USB = 2; // USB设备音频
        public static final int LINEIN = 3; // Aux 音频
        public static final int RADIO = 4; // Radio 音频
        /**
         * Values 5 to 7 are unused and ALARM jumps to 8, so mode codes are not contiguous and
         * cannot index a dense array directly.
         */
        public static final int ALARM = 8; // 闹钟模式
        public static final int URECORD = 9; // U盘录音
        public static final int CRECORD = 10; // 卡录音
    }

    public static class EQMode {
        public static final int UNKNOWN = -1;
        public static final int NORMAL = 0;
        public static final int JAZZ = 1;
        public static final int POP = 2;
        public static final int CLASSIC = 3;
        public static final int SOFT = 4;
        public static final int DBB = 5;
        public static final int ROCK = 6;
        public static final int USER = 7;
    }

    public static class BatteryState {
        public static final int UNKNOWN = -1;
        public static final int DISCHARGING = 0;
        public static final int CHARGING = 1;
        public static final int FULL = 2;
        public static final int NOBATTERY = 3;
    }

    public static class FeatureFlag // 功能标识，判断是否支持该功能
    {
        /**
         * Flag numbers run 0 to 14 without gaps, with the RING_ entries 11 to 14 following the
         * general features.
         */
        public static final int A2DP = 0;
        public static final int SDCARD = 1;
        public static final int UHOST = 2;
        public static final int REC_PLAYBACK = 3;
        public static final int FOLDER = 4;
        public static final int FMRADIO = 5;
        public static final int LINEIN = 6;
        public static final int REC_MIC = 7;
        public static final int REC_FM = 8;
        public static final int REC_AUX = 9;
        public static final int ALARM = 10;

        public static final int RING_BUILDIN = 11;
        public static final int RING_FOLDER = 12;
        public static final int RING_PLAYLIST = 13;
        public static final int RING_FM = 14;
    }

    public static class RingSource {
        public static final int UHOST = 0;
        public static final int CARD = 1;
        public static final int FM = 2;
        public static final int INTERNAL = 3;
        public static final int EXTERNAL1 = 4;
        public static final int EXTERNAL2 = 5;
        public static final int EXTERNAL3 = 6;
        public static final int EXTERNAL4 = 7;
        /**
         * SOURCE_COUNT is one past the last source (EXTERNAL4 is 7), giving 8 slots for an array
         * indexed by source.
         */
        public static final int SOURCE_COUNT = 8;
    }

    /**
     * One alarm as a plain holder with public fields, which can be passed through an Android
     * Parcel; equality depends on index alone.
     */
    public static class AlarmEntry implements Parcelable {
        public boolean state; // 闹钟开关
        public int index; // 闹钟序号
        public String title; // 闹钟名称
        public int hour; // 闹钟小时
        public int minute; // 闹钟分钟
        public boolean[] repeat; // 每周重复日
        public int ringId;
        public int ringType;

        public AlarmEntry() {
            // A new alarm starts switched on, and all seven repeat flags start false, so it has no
            // repeat days until some are set.
            state = true;
            repeat = new boolean[7];
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them (state, index, title, hour,
         * minute, repeat, ringType, ringId); changing one side alone misaligns every later field.
         */
        private AlarmEntry(Parcel in) {
            // Parcel.readBooleanArray fills an existing array and throws when the stored length
            // differs, so repeat is sized to 7 first; a written repeat array of any other length
            // cannot be read back.
            repeat = new boolean[7];
            // state travels as a one-element boolean array, so it is read back through a
            // one-element buffer and taken from element 0.
            boolean[] b = new boolean[1];
            in.readBooleanArray(b);
            state = b[0];
            index = in.readInt();
            title = in.readString();
            hour = in.readInt();
            minute = in.readInt();
            in.readBooleanArray(repeat);
            ringType = in.readInt();
            ringId = in.readInt();
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcelled content holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Wraps state in a one-element array to match the reading constructor, which unwraps
            // element 0.
            boolean b[] = { state };
            out.writeBooleanArray(b);
            out.writeInt(index);
            out.writeString(title);
            out.writeInt(hour);
            out.writeInt(minute);
            out.writeBooleanArray(repeat);
            // ringType is written before ringId, the reverse of the field declaration order; the
            // reading constructor keeps this same order.
            out.writeInt(ringType);
            out.writeInt(ringId);
        }

        /**
         * Parcelable needs this static CREATOR; createFromParcel hands the Parcel to the private
         * constructor, and newArray only allocates empty slots.
         */
        public static final Parcelable.Creator<AlarmEntry> CREATOR = new Parcelable.Creator<AlarmEntry>() {
            public AlarmEntry createFromParcel(Parcel in) {
                return new AlarmEntry(in);
            }

            public AlarmEntry[] newArray(int size) {
                return new AlarmEntry[size];
            }
        };

        public String toString() {
            // Fields are joined with colons in the same order they are parcelled.
            return state + ":" + index + ":" + title + ":" + hour + ":" + minute
                    + ":" + repeat + ":" + ringType + ":" + ringId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof AlarmEntry)) {
                return false;
            }

            AlarmEntry newEntry = (AlarmEntry) o;
            return this.index == newEntry.index;
        }

        @Override
        public int hashCode() {
            // Throws UnsupportedOperationException on every call, so an AlarmEntry cannot be added
            // to a HashSet or used as a HashMap key; keep alarms in lists, whose lookups use only
            // equals.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * One playlist item; Serializable, so it goes through Java object streams rather than a
     * Parcel.
     */
    public static class PListEntry implements Serializable {
        public int index; // 下标序号
        public String mimeType; // 文件类型
        public String name; // 文件名称
        public String title; // 乐曲名
        public String artist; // 作者
        public String album; // 大碟
        public String genre; // 流派

        public String toString() {
            return index + ":" + mimeType + ":" + name + ":" + title + ":"
                    + artist + ":" + album + ":" + genre;
        }
    }

    public static class FolderEntry // 文件夹入口
    {
        public int value; // 文件夹值
        public String name; // 文件夹名

        /**
         * modeCommand is left out of toString, which prints only value and name.
         */
        public int modeCommand;

        public String toString() {
            return value + ":" + name;
        }
    }

    public static class RingEntry // 系统铃声列表
    {
        public int id; // 铃声ID
        public String name; // 名字
        public int source; // 列表对应源

        public String toString() {
            // toString prints source and name but leaves out id.
            return source + ":" + name;
        }
    }

    public static class RadioEntry // 频段信息
    {
        public int channel; // 频道
        public String name; // 频道名称

        public String toString() {
            return channel + ":" + name;
        }
    }

    public static class MusicEntry // 当前播放的音频文件信息
    {
        public String mimeType; // 多媒体类型
        public String name; // 乐曲文件名
        public String title; // 乐曲标题名
        public String artist; // 艺术家
        public String album; // 大碟标题名
        public String genre; // 流派标题名
        public boolean lyric; // 是否有歌词
        public int index; // PL内部偏移下标

        @Override
        public String toString() {
            return mimeType + ":" + name + ":" + title + ":" + artist + ":"
                    + album + ":" + genre + ":" + lyric + ":" + index;
        }
    }

    public interface OnVolumeChangedListener {
        void onChanged(int level, boolean muted);
    }

    public interface OnModeChangedListener {
        void onChanged(int mode);
    }

    public interface OnHotplugChangedListener {
        void onUhostChanged(boolean inserted);

        void onCardChanged(boolean inserted);

        void onLineinChanged(boolean inserted);
    }

    public interface OnBatteryChangedListener {
        /**
         * Only a charging flag is passed here; the finer BatteryState codes such as FULL or
         * NOBATTERY do not reach this callback.
         */
        void onChanged(int level, boolean charging);
    }

    public interface OnLyricEntryReadyListener {
        /**
         * Lyrics arrive as raw bytes, and turning them into text is left to the receiver.
         */
        void onReady(byte[] lyric);
    }

    public interface OnMusicEntryChangedListener {
        void onChanged(MusicEntry entry);
    }

    public interface OnPListEntryReadyListener {
        void onReady(List<PListEntry> list);
    }

    public interface OnScanCompletionListener {
        void onCompletion(List<RadioEntry> list);
    }

    public interface OnMusicUIChangedListener {
        void onStateChanged(int state);

        void onLoopChanged(int mode);
    }

    public interface OnRadioUIChangedListener {
        void onStateChanged(int state);

        void onChannelChanged(int channel);

        void onBandChanged(int band);
    }

    public interface OnAuxUIChangedListener {
        void onStateChanged(int state);
    }

    public interface OnAlarmUIChangedListener {
        void onStateChanged(int state);
    }

    /**
     * The volume, mode and battery callbacks have the same argument lists as the single-purpose
     * listeners above, gathered in one interface; onEQChanged has no single-purpose counterpart.
     */
    public interface OnGlobalUIChangedListener {

        void onVolumeChanged(int level, boolean muted);

        void onModeChanged(int mode);

        void onBatteryChanged(int level, boolean charging);

        void onEQChanged(int mode);
    }

    public interface OnCustomCommandListener {
        /**
         * The four arguments have the same shape as IGlobalManager.sendCustomCommand: fixcode,
         * type, command and a byte array.
         */
        void onReady(int fixcode, int type, int command, byte[] param);
    }

    public interface OnManagerReadyListener {
        void onReady();
    }

    public interface OnMessageListener {
        void onCancel();

        void onToast(int id);

        void onDialog(int type, int id, CallbackListener listener);
    }

    public interface CallbackListener {
        public void onPositive();

        public void onNegative();

        public void onReceive(int state);
    }
}
