/*
 * Holds a list of NovelBangsBean groups, each carrying action_name, action_url, bang_name,
 * bang_type and a list of BooksBean entries. Every class here is a plain holder with getter and
 * setter pairs and no checks. Unset strings and lists read null, and book_id reads 0.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import java.util.List;

public class CalendarCardNovelBean
{

    /**
     * Null until setNovel_bangs is called. The getter returns this same list, not a copy, so
     * callers that change it change this bean.
     */
    private List<NovelBangsBean> novel_bangs;

    public List<NovelBangsBean> getNovel_bangs()
    {
        return novel_bangs;
    }

    public void setNovel_bangs(List<NovelBangsBean> novel_bangs)
    {
        this.novel_bangs = novel_bangs;
    }

    public static class NovelBangsBean
    {

        private String action_name;
        private String action_url;
        private String bang_name;
        private String bang_type;
        /**
         * books is stored and returned as the same reference, so changes a caller makes to the
         * list show through this group and any other holder of it.
         */
        private List<BooksBean> books;

        public String getAction_name()
        {
            return action_name;
        }

        public String getAction_url()
        {
            return action_url;
        }

        public String getBang_name()
        {
            return bang_name;
        }

        public String getBang_type()
        {
            return bang_type;
        }

        public List<BooksBean> getBooks()
        {
            return books;
        }

        public void setAction_name(String action_name)
        {
            this.action_name = action_name;
        }

        public void setAction_url(String action_url)
        {
            this.action_url = action_url;
        }

        public void setBang_name(String bang_name)
        {
            this.bang_name = bang_name;
        }

        public void setBang_type(String bang_type)
        {
            this.bang_type = bang_type;
        }

        public void setBooks(List<BooksBean> books)
        {
            this.books = books;
        }

        public static class BooksBean
        {

            private String author;
            /**
             * book_id is an int, unlike the string fields around it. It reads 0 when never set,
             * and getBook_id cannot tell that apart from a real id of 0.
             */
            private int book_id;
            private String book_name;
            private String book_url;
            private String cover;

            public String getAuthor()
            {
                return author;
            }

            public int getBook_id()
            {
                return book_id;
            }

            public String getBook_name()
            {
                return book_name;
            }

            public String getBook_url()
            {
                return book_url;
            }

            public String getCover()
            {
                return cover;
            }

            public void setAuthor(String author)
            {
                this.author = author;
            }

            public void setBook_id(int book_id)
            {
                this.book_id = book_id;
            }

            public void setBook_name(String book_name)
            {
                this.book_name = book_name;
            }

            public void setBook_url(String book_url)
            {
                this.book_url = book_url;
            }

            public void setCover(String cover)
            {
                this.cover = cover;
            }
        }
    }
}
