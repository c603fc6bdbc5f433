/*
 * Login reply holding the identity, the user, a token, the sub-companies and the sentiment, date
 * and media filter option lists. The date, media, report-type and sentiment option classes
 * implement the filter adapter's item interface, so a filter list can show getName and take
 * getType as the value to send. The integer-valued options turn their value into text inside
 * getType. No field of this class holds a report-type list; that option class is only declared
 * here.
 */
package com.sylarix.mobile.publicsentiment.model;

import com.sylarix.mobile.publicsentiment.adapter.BrowseFilterAdapter;

import java.util.List;

public class LoginResult {
    public String identity;
    public UserItem user;
    public String token;
    public List<CorpItem> subcomp;
    public List<SenmentItem> senment;
    public List<DateItem> date;
    public List<MediaItem> media;

    public static class CorpItem {
        public String compid;
        public String shortname;
    }

    public static class DateItem implements BrowseFilterAdapter.IFilterItem {
        public String name;
        public String value;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getType() {
            // value is already a String, so it comes back unchanged, except that a null value
            // becomes the text "null".
            return String.valueOf(value);
        }
    }

    public static class MediaItem implements BrowseFilterAdapter.IFilterItem {
        public String name;
        public int value;


        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getType() {
            // Turns the integer code into text; for example, value 3 gives "3".
            return String.valueOf(value);
        }
    }

    public static class RtypeItem implements BrowseFilterAdapter.IFilterItem {
        public String name;
        public int value;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getType() {
            return String.valueOf(value);
        }
    }

    public static class SenmentItem implements BrowseFilterAdapter.IFilterItem {
        public String name;
        public int value;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getType() {
            return String.valueOf(value);
        }
    }

    public static class UserItem {
        public String username;
        public String uid;
        public String email;
    }
}
