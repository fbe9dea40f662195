/*
 * Walks a flat byte buffer of tag, length and value records and fills a MusicInfo with album,
 * artist and title strings decoded as UTF-8. Tags in CONTAINER_TAGS are entered rather than
 * skipped: only their tag and length fields are passed over, so their children are read as the
 * next records in the same loop. Unknown tags are skipped by their length and the 'mper' value is
 * only logged. Parsing stops quietly at the first truncated or out-of-range record and keeps
 * whatever fields were already set.
 */
package app.mirror.discovery;

import androidx.appcompat.widget.CommonUtils;

import java.util.List;

import logging.Logger;
import util.ViewUtils;

/**
 * 音乐元数据 TLV 解析器。
 *
 * <p>按 4 字节 tag、4 字节长度、值 的格式逐项解析，从中提取专辑名、艺术家和歌曲标题等音乐元数据字段。</p>
 */
public final class TlvParser {

    public static final TlvParser INSTANCE = new TlvParser();

    public static final String TAG = TlvParser.class.getSimpleName();

    /** tag: 'minm' - 歌曲标题 */
    public static final int TAG_MINM = 0x6d696e6d;
    /** tag: 'asal' - 专辑名 */
    public static final int TAG_ASAL = 0x6173616c;
    /** tag: 'asar' - 艺术家 */
    public static final int TAG_ASAR = 0x61736172;
    /** tag: 'mper' */
    public static final int TAG_MPER = 0x6d706572;

    /** 容器标签集合（解析时只跳过其 tag 与长度字段） */
    public static final List<Integer> CONTAINER_TAGS = ViewUtils.listOf(new Integer[]
            {
                    1835233134, 1836282486, 1835230066, 1835295596, 1835822951, 1836413028, 1635148898,
                    1835819884, 1835821428, 1835164524, 1633968755, 1634757753, 1634759535, 1836409964,
                    1633841775, 1633837426, 1634890614, 1633837420, 1633837936, 1633838958, 1886548854,
                    1634888038, 1835234403, 1667330928, 1668117364, 1668114292
            });

    /** tag 字段固定 4 字节 */
    public static final int TAG_SIZE = 4;

    /** length 字段固定 4 字节 */
    public static final int LENGTH_FIELD_SIZE = 4;

    /**
     * 解析 TLV 数据，返回 MusicInfo 对象。
     *
     * @param binaryData TLV 字节数组
     * @return MusicInfo 对象
     */
    public static MusicInfo parse(byte[] binaryData) {
        int offset = 0;
        MusicInfo result = new MusicInfo(0);

        while (offset < binaryData.length) {
            // 剩余字节不足一个 tag
            if (binaryData.length - offset < TAG_SIZE) {
                break;
            }

            // 读取 tag
            int tag = CommonUtils.readInt(offset, binaryData);
            offset += TAG_SIZE;

            // A container's length is neither checked nor used; if fewer than four bytes follow,
            // offset moves past the end and the loop exits.
            if (CONTAINER_TAGS.contains(tag)) {
                // 容器标签，只跳过长度字段
                offset += LENGTH_FIELD_SIZE;
                continue;
            }

            // 剩余字节不足一个长度字段
            if (binaryData.length - offset < LENGTH_FIELD_SIZE) {
                break;
            }

            // 读取 length
            int length = CommonUtils.readInt(offset, binaryData);
            offset += LENGTH_FIELD_SIZE;
            // Comparing length with the bytes remaining, rather than adding it to valueOffset,
            // keeps a huge length from overflowing int; a negative length is also rejected.
            int valueOffset = offset;

            // 检查 length 是否越界
            if (length < 0 || length > binaryData.length - valueOffset) {
                break; // 防止越界
            }
            // Offset moves past the value even for tags the switch ignores; for example, a tag at
            // 0 with length 5 has its value in bytes 8 to 12, and the next tag is read at 13.
            offset += length;

            // 支持的字段解析
            switch (tag) {
                // A repeated tag overwrites the earlier value, so the last occurrence wins.
                case TAG_ASAL:
                    // 专辑名称
                    result.album = new String(binaryData, valueOffset, length, java.nio.charset.StandardCharsets.UTF_8);
                    break;
                case TAG_ASAR:
                    // 艺术家
                    result.artist = new String(binaryData, valueOffset, length, java.nio.charset.StandardCharsets.UTF_8);
                    break;
                case TAG_MINM:
                    // 歌曲标题
                    result.title = new String(binaryData, valueOffset, length, java.nio.charset.StandardCharsets.UTF_8);
                    break;
                case TAG_MPER:
                    // 8 字节大端整数
                    if (length >= 8) {
                        // Reads the first 8 value bytes most significant first; for example, 00 00
                        // 00 00 00 00 01 02 gives 258, and any extra bytes are ignored.
                        long mper = 0;
                        for (int i = 0; i < 8; i++) {
                            mper <<= 8;
                            mper |= (((long) binaryData[valueOffset + i]) & 0xff);
                        }
                        Logger.debug(TAG, "parse: mper:" + mper);
                    }
                    break;
            }

            // The check avoids building the hex string when logging is off.
            if (Logger.enabled) {
                Logger.debug(TAG, "parse: tagInt:" + Integer.toHexString(tag));
            }
        }

        // For an empty array the loop never runs, and no field is assigned here.
        return result;
    }

}
