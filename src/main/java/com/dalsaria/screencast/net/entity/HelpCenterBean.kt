/*
 * Models a nested help-center tree, from bean to items to questions to jump configs and images,
 * and writes it into an Android Parcel by hand. Each level writes its scalar fields in a fixed
 * order. Each nested list is written as a flag (0 for null, 1 otherwise), then a count, then each
 * element's record. The matching Creator reads that same sequence back, so any change to a writer
 * needs the same change to its reader. Writing starts at HelpCenterBean.writeToParcel and recurses
 * downward, and reading starts at the top-level CREATOR.
 */
package com.dalsaria.screencast.net.entity

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class HelpCenterBean(val list: MutableList<HelpCenterItem>?) : Parcelable {

    /**
     * 标题目录对应的所有问题
     */

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A two-item list writes 1, 2 and then two item records, while a null list writes only 0, so
     * an empty list (1, 0) stays distinct from null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        val list = list
        if (list == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(list.size)
            for (item in list) {
                // Records follow one another with no separators, so the reader depends on each
                // record consuming exactly the fields it wrote.
                item.writeToParcel(out, flags)
            }
        }
    }

    /**
     * The selection flag is a constructor property, so it is parcelled and also takes part in
     * equals and copy.
     */
    data class HelpCenterItem(
            val id: Int, val title: String?,
            val item: MutableList<Question>?,
            var isSelected: Boolean = false
    ) : Parcelable {
        /**
         * 标题目录
         */

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order is id, title, the question-list block, then the selection flag as 1 or 0,
         * and the Creator reads in that order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(title)
            val item = item
            if (item == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(item.size)
                for (question in item) {
                    question.writeToParcel(out, flags)
                }
            }
            // The flag comes after every nested question, so it can only be read once the whole
            // list has been consumed.
            out.writeInt(if (isSelected) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HelpCenterItem> = Creator()
        }

        class Creator : Parcelable.Creator<HelpCenterItem> {
            override fun createFromParcel(parcel: Parcel): HelpCenterItem {
                val id = parcel.readInt()
                val title = parcel.readString()
                // A 0 flag means null, and any other value means a count and that many records
                // follow.
                val item: MutableList<Question>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    mutableListOf<Question>().apply {
                        // The range's upper bound is read once before looping, so the count is
                        // consumed exactly once, and a count of 0 gives an empty list.
                        for (i in 0 until parcel.readInt()) {
                            this.add(Question.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                // Any nonzero value counts as true, which matches the writer's 1 or 0.
                val isSelected = parcel.readInt() != 0
                return HelpCenterItem(id, title, item, isSelected)
            }

            override fun newArray(size: Int): Array<HelpCenterItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Question(
            val id: Int,
            val subTitle: String?,
            val content: String?,
            val jumpConfigs: List<JumpConfig>?,
            val imgs: List<Img>?
    ) : Parcelable {
        /**
         * 问题或者答案
         */

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes id, subTitle and content, then the jump-config block, then the image block, each
         * block using the flag, count and records scheme.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(subTitle)
            out.writeString(content)
            val jumpConfigs = jumpConfigs
            if (jumpConfigs == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(jumpConfigs.size)
                for (config in jumpConfigs) {
                    config.writeToParcel(out, flags)
                }
            }
            val imgs = imgs
            if (imgs == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(imgs.size)
                for (img in imgs) {
                    img.writeToParcel(out, flags)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Question> = Creator()
        }

        class Creator : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel): Question {
                val id = parcel.readInt()
                val subTitle = parcel.readString()
                val content = parcel.readString()
                // Jump configs must be read before images, because reversing them would read image
                // strings as labels.
                val jumpConfigs: MutableList<JumpConfig>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    mutableListOf<JumpConfig>().apply {
                        for (i in 0 until parcel.readInt()) {
                            this.add(JumpConfig.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                val imgs: MutableList<Img>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    mutableListOf<Img>().apply {
                        for (i in 0 until parcel.readInt()) {
                            this.add(Img.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                return Question(id, subTitle, content, jumpConfigs, imgs)
            }

            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds a pair of nullable strings, and writeString and readString carry null through
     * unchanged.
     */
    data class JumpConfig(
            val label: String?, val jump: String?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(label)
            out.writeString(jump)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<JumpConfig> = Creator()
        }

        class Creator : Parcelable.Creator<JumpConfig> {
            override fun createFromParcel(parcel: Parcel): JumpConfig {
                val label = parcel.readString()
                val jump = parcel.readString()
                return JumpConfig(label, jump)
            }

            override fun newArray(size: Int): Array<JumpConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Sizes and offsets are held as strings exactly as given, and this class does no parsing of
     * them.
     */
    data class Img(
            val type: String?,
            val url: String?,
            val width: String?,
            val height: String?,
            val offsetX: String?,
            val offsetY: String?
    ) : Parcelable {

        /**
         * Declared outside the constructor, so it is left out of equals, hashCode, copy and
         * toString and is never parcelled, which means an Img read from a Parcel has it null.
         */
        var qrCast: Bitmap? = null

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the six constructor strings in declaration order, and the Creator reads them back
         * in the same order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(type)
            out.writeString(url)
            out.writeString(width)
            out.writeString(height)
            out.writeString(offsetX)
            out.writeString(offsetY)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Img> = Creator()
        }

        class Creator : Parcelable.Creator<Img> {
            override fun createFromParcel(parcel: Parcel): Img {
                val type = parcel.readString()
                val url = parcel.readString()
                val width = parcel.readString()
                val height = parcel.readString()
                val offsetX: String? = parcel.readString()
                val offsetY: String? = parcel.readString()
                return Img(type, url,width, height,offsetX,offsetY)
            }

            override fun newArray(size: Int): Array<Img?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * This is the entry point for reading the whole tree from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HelpCenterBean> = Creator()
    }

    class Creator : Parcelable.Creator<HelpCenterBean> {
        /**
         * Reads the top-level flag and count, then hands each item to HelpCenterItem.CREATOR,
         * which in turn reads its questions, configs and images.
         */
        override fun createFromParcel(parcel: Parcel): HelpCenterBean {
            val list: MutableList<HelpCenterItem>? = if (parcel.readInt() == 0) {
                null
            } else {
                mutableListOf<HelpCenterItem>().apply {
                    for (i in 0 until parcel.readInt()) {
                        this.add(HelpCenterItem.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return HelpCenterBean(list)
        }

        override fun newArray(size: Int): Array<HelpCenterBean?> {
            return arrayOfNulls(size)
        }
    }

}
