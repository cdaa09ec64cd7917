/*
 * Sends the poster list, set-cover and delete requests for one user through the HttpTaskManager
 * queue and reports each outcome to the attached PostersListViewImp. setUserId must run before any
 * request, because all three requests send userId. Each request carries its own callback, which
 * calls the view's success method or passes the rc to showError. The presenter's own onResult is
 * empty, and the HttpMessageDump registration made in onAttach is undone in onDetach.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.DeleteUserPoster;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SetPosterReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ViewPostersReq;
import com.galmeto.kkcommon.struct.UserPosters;
import com.galmeto.kkcommon.ui.BasePresenter;

public class PostersListPresenter extends BasePresenter<PostersListViewImp> implements IHttpCallback {

	private long userId;
	private String messageDumpKey;


	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public void onAttach() {
		super.onAttach();
		messageDumpKey = HttpMessageDump.getInstance().register(this);
	}

	@Override
	public void onResult(Parser httpRequest) throws Exception {

	}

	/**
	 * On success the view receives the posterList field of the parsed UserPosters, and on failure
	 * it receives the rc.
	 */
	public void loadPosters() {
		final HttpTaskManager httpTaskManager = HttpTaskManager.getInstance();
		httpTaskManager.addTask(new ViewPostersReq(getContext(), userId, new IHttpCallback<ObjectValueParser<UserPosters>>() {
			@Override
			public void onResult(ObjectValueParser<UserPosters> parser) throws Exception {
				if (parser.isSuccess()) {
					UserPosters posters = parser.getData();
					getView().showPosters(posters.posterList);
				}else{
					getView().showError(parser.getRc());
				}
			}
		}));
	}

	public void setPosterAsCover(long posterResourceId) {
		final HttpTaskManager httpTaskManager = HttpTaskManager.getInstance();
		httpTaskManager.addTask(new SetPosterReq(getContext(), posterResourceId, userId, new IHttpCallback<RcParser>() {
			@Override
			public void onResult(RcParser parser) throws Exception {
				if (parser.isSuccess()) {
					getView().onSetPosterSuccess();
				}else{
					getView().showError(parser.getRc());
				}
			}
		}));
	}

	public void deletePoster(long posterResourceId) {
		final HttpTaskManager httpTaskManager = HttpTaskManager.getInstance();
		httpTaskManager.addTask(new DeleteUserPoster(getContext(), posterResourceId, userId, new IHttpCallback<RcParser>() {
			@Override
			public void onResult(RcParser parser) throws Exception {
				if (parser.isSuccess()) {
					getView().onDeleteSuccess();
				}else{
					getView().showError(parser.getRc());
				}
			}
		}));
	}
	@Override
	public void onDetach() {
		super.onDetach();
		HttpMessageDump.getInstance().unregister(messageDumpKey);
	}

}
