/*
 * Immutable text and task for an exit popup. It can be built only through Builder, because the
 * constructor is private. Builder takes key and task up front, fills the title and both buttons
 * with default string resources, and lets each text be replaced before build copies every field
 * across.
 */
package com.torbedor.iReader.read.task;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class ExitReadPopupData {


    private String key;
    private String title;
    private String content;
    private String leftBtn;
    private String rightBtn;
    private String extraText;
    private ReadGoldTask task;

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    public String getLeftBtn() {
        return leftBtn;
    }

    public ReadGoldTask getTask() {
        return task;
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Leaves out task and extraText.
     */
    @Override
    public String toString() {
        return "ExitReadPopupData{" +
                "key='" + key + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", leftBtn='" + leftBtn + '\'' +
                ", rightBtn='" + rightBtn + '\'' +
                '}';
    }

    private ExitReadPopupData(Builder builder) {
        this.key = builder.key;
        this.title = builder.title;
        this.content = builder.content;
        this.leftBtn = builder.leftBtn;
        this.rightBtn = builder.rightBtn;
        this.task = builder.task;
        this.extraText = builder.extraText;
    }


    public static class Builder {
        private String key;
        /**
         * These defaults are read from resources when the Builder is created, so APP must be able
         * to resolve strings at that point. The setters below override them.
         */
        private String title = APP.getString(R.string.read_task_dialog_title);
        /**
         * content and extraText have no default and stay null unless set.
         */
        private String content;
        private String leftBtn = APP.getString(R.string.read_task_dialog_btn_exit);
        private String rightBtn = APP.getString(R.string.read_task_dialog_btn_continue);
        private ReadGoldTask task;
        private String extraText;


        /**
         * key and task are required here; key() can still replace the key later.
         */
        public Builder(String key, ReadGoldTask task) {
            this.key = key;
            this.task = task;
        }

        /**
         * Each call makes a new instance from the current builder values, so one builder can
         * produce several popups.
         */
        public ExitReadPopupData build() {
            return new ExitReadPopupData(this);
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder leftBtn(String leftBtn) {
            this.leftBtn = leftBtn;
            return this;
        }

        public Builder rightBtn(String rightBtn) {
            this.rightBtn = rightBtn;
            return this;
        }

        public Builder extraText(String extraText) {
            this.extraText = extraText;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

    }

}
