package com.galmeto.meshow.news.fragment;

import com.galmeto.meshow.news.MsgImSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Contracts between the letter (messages) tab and the pages it holds.
 */
public interface IView {

    /** Implemented by the tab that holds the pages. */
    interface IParentView {
        /** Builds the conversation sheets for the given user ids (done by the news page). */
        ArrayList<MsgImSheet> convertToSheets(List<Long> list);

        /** Removes the conversations with these identifies from every page but the current one. */
        void removeItems(ArrayList<String> deleteItems);
    }

    /** Implemented by every page of the tab. */
    interface IBaseView {
        void reloadData();

        void notifyDataChanged();

        void removeItems(ArrayList<String> deleteItems);
    }

    /** Implemented by the news page, which owns the conversation list. */
    interface INewsView extends IBaseView {
        ArrayList<MsgImSheet> convertToSheets(List<Long> list);
    }
}
