/*
 * Fragment showing a paged list of users with pull-to-refresh and load-more. Each request carries
 * an id: REQUEST_FIRST_PAGE for the initial load and for refreshes, REQUEST_NEXT_PAGE for appended
 * pages. Responses and network errors first stop the matching list spinner and then go to the base
 * class. onJsonResult replaces or extends the users list that the adapter reads, moves the cursor
 * forward and sets whether more pages may load.
 */
package cn.pelderix.meetoftuhao.module.hall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.hall.adapter.HallUserAdapter;
import cn.pelderix.meetoftuhao.module.user.activity.HomePageActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OtherHomePageActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.BaseFragment;
import frame.base.bean.PageList;
import frame.http.model.ApiResponse;
import frame.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 大厅页：用户列表，下拉刷新，上拉加载更多
 */
public class HallFragment extends BaseFragment implements RefreshListView.RefreshListener, RefreshListView.LoadListener {

    /**
     * Number of users asked for in each page request.
     */
    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_FIRST_PAGE = 1;
    private static final int REQUEST_NEXT_PAGE = 2;

    private RefreshListView listView;
    private HallUserAdapter adapter;
    /**
     * The same list instance the adapter reads, so it is changed in place and never reassigned.
     */
    private List<User> users = new ArrayList<User>();
    /**
     * Paging cursor from the last page that carried one; it is 0 until such a page arrives, and a
     * refresh overwrites it only when the new page has a cursor.
     */
    private long cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_hall_fragment, container, false);
        listView = (RefreshListView) view.findViewById(R.id.yh_hall_list_lv);
        adapter = new HallUserAdapter(getActivity(), users);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the parent view and checked with instanceof, so a clicked
                // position that does not map to a User does nothing.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof User) {
                    // 点击用户进入其主页
                    User user = (User) item;
                    // Opens HomePageActivity when the clicked user is the current user and
                    // OtherHomePageActivity otherwise, passing the user id under a decoded key.
                    // Comparing longValue avoids comparing boxed Long references.
                    // MyApplication.currentUser must be set.
                    startPageWithExtra(user.getUserId().longValue() == MyApplication.currentUser.getUserId().longValue()
                            ? HomePageActivity.class : OtherHomePageActivity.class, StringDecoder.decode(""), user.getUserId());
                }
            }
        });
        // The first page is fetched as soon as the view is created, starting from cursor 0.
        RequestFactory.buildUserPageRequest(0, 0, PAGE_SIZE).send(getSelf(), REQUEST_FIRST_PAGE);
        return view;
    }

    @Override
    public void onRefresh() {
        RequestFactory.buildUserPageRequest(0, 0, PAGE_SIZE).send(getSelf(), REQUEST_FIRST_PAGE);
    }

    @Override
    public void onLoad() {
        // Continues from the stored cursor; because the id is REQUEST_NEXT_PAGE, onJsonResult
        // appends this page instead of clearing the list.
        RequestFactory.buildUserPageRequest(cursor, 0, PAGE_SIZE).send(getSelf(), REQUEST_NEXT_PAGE);
    }

    @Override
    public void onResponse(ApiResponse response, int responseId) {
        // The spinner is stopped before delegating, so it ends whatever the base class then does
        // with the response.
        finishLoading(responseId);
        super.onResponse(response, responseId);
    }

    @Override
    public void onNetworkError(int requestId) {
        finishLoading(requestId);
        super.onNetworkError(requestId);
    }

    @Override
    public void onJsonResult(JSONObject result, int responseId) {
        PageList<User> page = JsonParser.parseUserPage(result);
        // A first-page result clears the list so that a refresh replaces the rows. For example,
        // with 20 rows shown, a refresh returning 20 leaves 20 rows, not 40.
        if (responseId == REQUEST_FIRST_PAGE) {
            users.clear();
        }
        users.addAll(page.getItems());
        if (page.getCursor() != null) {
            // The cursor arrives as a string and is parsed to a long; a non-numeric value throws
            // NumberFormatException.
            cursor = Long.parseLong(page.getCursor());
        }
        // Load-more stays enabled only while the page reports that more pages exist.
        listView.setCanLoadMore(page.isHasMore());
        adapter.notifyDataSetChanged();
    }

    private void finishLoading(int responseId) {
        // Any id other than REQUEST_FIRST_PAGE is treated as a load-more.
        if (responseId == REQUEST_FIRST_PAGE) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadMoreComplete();
        }
    }
}
