package com.calbedor.jike.bean.jike;

import java.util.List;

/**
 * The user's news tips ("爆料").
 */
public class BookNews {

    /**
     * null until the answer is mapped.
     */
    private List<Broke> list;

    public List<Broke> getList() {
        return list;
    }

    /**
     * One tip. imgs is a comma separated list of picture URLs, "" when there are none; time
     * starts with yyyyMMdd.
     */
    public static class Broke {
        private String brokeid;
        private String title;
        private String content;
        /**
         * Defaults to "" so prefix checks need no null test when the answer has no time.
         */
        private String time = "";
        private String status;
        /**
         * "" means there are no pictures. Splitting "" on commas yields one empty entry, so test
         * for empty before splitting.
         */
        public String imgs = "";

        public String getBrokeid() {
            return brokeid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public String getImgs() {
            return imgs;
        }
    }
}
