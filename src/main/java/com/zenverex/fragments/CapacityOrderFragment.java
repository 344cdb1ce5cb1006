/*
 * Displays capacity orders in a pull-to-refresh list split into three tabs (today, last week,
 * extra work). Each tab is fetched through BidUtils on a background AsyncTask, and the last result
 * for each tab is cached together with its scroll position and next page index. Switching tabs
 * with the radio group saves the outgoing tab's scroll position, then either shows the cached
 * entry or starts LoadOrderListTask. That task's onPostExecute replaces or appends to the cache
 * and feeds the single shared CapacityOrderAdapter. Row actions reach the fragment through
 * iCapacityOrderListener, ask for confirmation, send a request keyed by the entry id and reload
 * the current tab on success, while the host activity supplies the network status that gates loads
 * and the error banner.
 */
package com.zenverex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.action.EventAction;
import com.zenverex.action.listener.ICapacityOrderListener;
import com.zenverex.action.listener.IDialogClickListener;
import com.zenverex.action.listener.IMainMenuListener;
import com.zenverex.activity.CapacityHistoryOrderActivity;
import com.zenverex.activity.LeaveActivity;
import com.zenverex.activity.NetWorkErrorDetailActivity;
import com.zenverex.adapter.CapacityOrderAdapter;
import com.zenverex.logic.BidUtils;
import com.zenverex.model.CapacityOrderEentry;
import com.zenverex.model.ResulrEntry;
import com.zenverex.utils.AlertUtils;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask runs onPreExecute and onPostExecute on the main thread, so the shared fields below are
 * written only there. doInBackground only reads them, namely the page indices and
 * currentTaskType's captured copy.
 */
public class CapacityOrderFragment extends BaseFragment implements View.OnClickListener {
    protected static final String TAG = CapacityOrderFragment.class.getSimpleName();
    /**
     * Root view, inflated once and kept across onCreateView calls, so the views, listeners,
     * adapter and cached lists survive when the fragment's view is destroyed and recreated.
     */
    View v;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Saved scroll position per tab: the adapter position of the first visible row and the pixel
     * offset of that row's top, written by checkOrderIndex and replayed with setSelectionFromTop.
     * Example: with row 5 first visible and scrolled 30px off the top, the index is 5 and fromTop
     * is -30.
     */
    private int todayOrderIndex = 0;
    private int todayOrderFromTop = 0;
    private int lastWeekOrderIndex = 0;
    private int lastWeekOrderFromTop = 0;
    private int extraOrderIndex = 0;
    private int extraOrderFromTop = 0;
    /**
     * Last loaded response per tab, shown again without a request when its tab is selected. Null
     * means the tab has not loaded yet or its last full load returned an error code. Load-more
     * appends into the list held inside these objects.
     */
    CapacityOrderEentry capacityOrderEentryToday;
    CapacityOrderEentry capacityOrderEentryLastWeek;
    CapacityOrderEentry capacityOrderEentryExtra;
    private RelativeLayout rl_network_error;
    private TextView tv_new_message;
    CapacityOrderAdapter capacityOrderAdapter;
    /**
     * Set in onAttach only when the host activity implements the interface. initNetWorkView and
     * setCapacityData call it without a null check, so the host must implement it.
     */
    private IMainMenuListener iMainMenuListener;
    public enum CapacityTaskType {
        TODAY, LASTWEEK, EXTRAWORK
    }
    /**
     * Tab whose data the adapter shows. It must still name the tab being left when checkOrderIndex
     * runs, which is why the radio listener calls that before setCapacityData changes it.
     */
    private CapacityTaskType currentTaskType = CapacityTaskType.TODAY;
    /**
     * One flag shared by all three tabs. It is set just before a load-more task starts and read in
     * onPostExecute to choose between appending and replacing. It is cleared on every
     * onPostExecute exit, including the not-added and stale-tab returns.
     */
    private boolean isLoadingMore = false;

    /**
     * Next page to request for each tab. A refresh resets it to 1, and a successful full load with
     * a list, or a load-more returning exactly 20 entries, advances it by one. A value above 1
     * therefore means the tab has loaded at least once, which gates load-more.
     */
    private int todayPageIndex = 1;
    private int lastDayPageIndex = 1;
    private int extraPageIndex = 1;
    /**
     * One task serves first loads, refreshes, reloads after row actions and load-more;
     * onPostExecute tells them apart only by isLoadingMore.
     */
    private class LoadOrderListTask extends AsyncTask<String, Void, CapacityOrderEentry>{
        private ProgressHUD _pdPUD;
        private CapacityTaskType taskType;
        @Override
        protected CapacityOrderEentry doInBackground(String... params) {
            CapacityOrderEentry entry = null;
            // The tab is captured in onPreExecute and used here and in onPostExecute, so a tab
            // switch during the request does not redirect the result.
            switch (taskType) {
                case TODAY:
                    // The today request carries no page index, so todayPageIndex has no effect on
                    // what is fetched.
                    entry = BidUtils.loadCapacityListToday(userInfo.getUid());
                    break;
                case LASTWEEK:
                    // Last week and extra work are paged; that tab's current index is read here on
                    // the background thread.
                    entry = BidUtils.loadCapacityListLastWeek(userInfo.getUid(),lastDayPageIndex);
                    break;
                case EXTRAWORK:
                    entry = BidUtils.loadCapacityListExtra(userInfo.getUid(),extraPageIndex);
                    break;
                default:
                    entry = BidUtils.loadCapacityListToday(userInfo.getUid());
                    break;
            }
            return entry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured on the main thread before the request starts; both doInBackground and the
            // stale-result check use this copy rather than the live field.
            taskType = currentTaskType;
            // The progress HUD is shown for every load, load-more included, and dismissed first in
            // onPostExecute.
            _pdPUD = ProgressHUD.show(getActivity(),"",true,true,null);
        }

        @Override
        protected void onPostExecute(CapacityOrderEentry result) {
            super.onPostExecute(result);
            if(_pdPUD!=null && _pdPUD.isShowing()){
                _pdPUD.dismiss();
            }
            // When detached, no view is touched; only the shared flag is reset so a later
            // load-more is not blocked.
            if (!isAdded()) {
                isLoadingMore = false;
                return;
            }
            // A result for a tab that is no longer shown is dropped.
            if (taskType != currentTaskType) {
                isLoadingMore = false;
                // The refresh indicator is still stopped so the list does not keep spinning after
                // a dropped result.
                mPullRefreshListView.onRefreshComplete();
                return;
            }
            // A null result skips both branches below and clears the adapter at the end, while the
            // tab's cached entry is kept.
            if(result!=null){
                // errorCode 0 is success. Any other code goes to the else branch, which wipes the
                // tab's cache only on a full load.
                if(result.errorCode==0){
                    // A success with no data or no list changes nothing: not the cache, the
                    // adapter or the scroll position.
                    if(result!=null && result.data!=null && result.data.list !=null){
                        int orderIndex = 0;
                        int fromop = 0;
                        // cachedEntry is read here, before the switch overwrites the field. A
                        // refresh of a tab that already had data therefore keeps the list where it
                        // is, and load-more never jumps.
                        boolean restoreScroll = !isLoadingMore && cachedEntry(currentTaskType) == null;
                        switch (currentTaskType) {
                            case TODAY:
                                // Load-more branch. The today tab never starts load-more itself,
                                // but this branch mirrors the two paged tabs below.
                                if (isLoadingMore) {
                                    if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                                        // A response of exactly 20 entries is appended whole and
                                        // advances the page. Any other size is merged by id and
                                        // leaves the page index unchanged, so the next load-more
                                        // asks for the same page again.
                                        if (result.data.list.size() != 20) {
                                            List<CapacityOrderEentry.Data.Entry> entries = new ArrayList<CapacityOrderEentry.Data.Entry>();
                                            for (int j = 0; j < result.data.list.size(); j++) {
                                                boolean hasThis = false;
                                                // Scans the whole cached list for each new entry,
                                                // calling equals on the cached id; the scan does not
                                                // stop at the first match, and cached ids must not
                                                // be null.
                                                for (int i = 0; i < capacityOrderEentryToday.data.list.size(); i++) {
                                                    if (capacityOrderEentryToday.data.list.get(i).id.equals(result.data.list.get(j).id)) {
                                                        hasThis = true;
                                                    }
                                                }
                                                if (!hasThis) {
                                                    entries.add(result.data.list.get(j));
                                                }
                                            }
                                            // The adapter is refreshed only when at least one
                                            // entry with a new id was found.
                                            if (entries.size() > 0) {
                                                capacityOrderEentryToday.data.list.addAll(entries);
                                                capacityOrderAdapter.setData(capacityOrderEentryToday, currentTaskType);
                                            }
                                        } else {
                                            // A full page is appended without the id check.
                                            todayPageIndex += 1;
                                            capacityOrderEentryToday.data.list.addAll(result.data.list);
                                            capacityOrderAdapter.setData(capacityOrderEentryToday, currentTaskType);
                                        }
                                    }
                                } else {
                                    // Full load: the result object replaces the cache and the page
                                    // index advances.
                                    todayPageIndex += 1;
                                    capacityOrderEentryToday = result;
                                    capacityOrderAdapter.setData(result, currentTaskType);
                                }
                                // The saved scroll position for this tab, recorded by
                                // checkOrderIndex, is re-applied once the adapter has the new
                                // data, when the tab had no cached data before.
                                orderIndex = todayOrderIndex;
                                fromop = todayOrderFromTop;
                                break;
                            case LASTWEEK:
                                // Same append, merge and replace rules as the today branch,
                                // applied to the last-week cache and lastDayPageIndex.
                                if (isLoadingMore) {
                                    if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                                        // Example: lastDayPageIndex is 3 and page 3 returns 7
                                        // entries, 2 of whose ids are already cached; 5 are
                                        // appended and the index stays 3.
                                        if (result.data.list.size() != 20) {
                                            List<CapacityOrderEentry.Data.Entry> entries = new ArrayList<CapacityOrderEentry.Data.Entry>();
                                            for (int j = 0; j < result.data.list.size(); j++) {
                                                boolean hasThis = false;
                                                for (int i = 0; i < capacityOrderEentryLastWeek.data.list.size(); i++) {
                                                    if (capacityOrderEentryLastWeek.data.list.get(i).id.equals(result.data.list.get(j).id)) {
                                                        hasThis = true;
                                                    }
                                                }
                                                if (!hasThis) {
                                                    entries.add(result.data.list.get(j));
                                                }
                                            }
                                            if (entries.size() > 0) {
                                                capacityOrderEentryLastWeek.data.list.addAll(entries);
                                                capacityOrderAdapter.setData(capacityOrderEentryLastWeek, currentTaskType);
                                            }
                                        } else {
                                            lastDayPageIndex += 1;
                                            capacityOrderEentryLastWeek.data.list.addAll(result.data.list);
                                            capacityOrderAdapter.setData(capacityOrderEentryLastWeek, currentTaskType);
                                        }
                                    }
                                } else {
                                    // Example: a refresh sets lastDayPageIndex to 1, page 1 loads,
                                    // and this makes it 2, so the next load-more fetches page 2.
                                    lastDayPageIndex += 1;
                                    capacityOrderEentryLastWeek = result;
                                    capacityOrderAdapter.setData(result, currentTaskType);
                                }
                                orderIndex = lastWeekOrderIndex;
                                fromop = lastWeekOrderFromTop;
                                break;
                            // Same rules again for extra work, using capacityOrderEentryExtra and
                            // extraPageIndex.
                            case EXTRAWORK:
                                if (isLoadingMore) {
                                    if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                                        if (result.data.list.size() != 20) {
                                            List<CapacityOrderEentry.Data.Entry> entries = new ArrayList<CapacityOrderEentry.Data.Entry>();
                                            for (int j = 0; j < result.data.list.size(); j++) {
                                                boolean hasThis = false;
                                                for (int i = 0; i < capacityOrderEentryExtra.data.list.size(); i++) {
                                                    if (capacityOrderEentryExtra.data.list.get(i).id.equals(result.data.list.get(j).id)) {
                                                        hasThis = true;
                                                    }
                                                }
                                                if (!hasThis) {
                                                    entries.add(result.data.list.get(j));
                                                }
                                            }
                                            if (entries.size() > 0) {
                                                capacityOrderEentryExtra.data.list.addAll(entries);
                                                capacityOrderAdapter.setData(capacityOrderEentryExtra, currentTaskType);
                                            }
                                        } else {
                                            extraPageIndex += 1;
                                            capacityOrderEentryExtra.data.list.addAll(result.data.list);
                                            capacityOrderAdapter.setData(capacityOrderEentryExtra, currentTaskType);
                                        }
                                    }
                                } else {
                                    extraPageIndex += 1;
                                    capacityOrderEentryExtra = result;
                                    capacityOrderAdapter.setData(result, currentTaskType);
                                }
                                orderIndex = extraOrderIndex;
                                fromop = extraOrderFromTop;
                                // The badge follows the total of every extra-work response that
                                // gets this far, load-more included.
                                checkExtraMessageStatu(result.data.total);
                                break;
                            default:
                                break;
                        }
                        // Applied after setData so the saved position refers to the new rows.
                        if (restoreScroll) {
                            ((ListView)mPullRefreshListView.getRefreshableView()).setSelectionFromTop(orderIndex,fromop);
                        }
                    }
                }else{
                    // On an error code during load-more the existing list is left as it is. On a
                    // full load the tab's cache is dropped, so selecting the tab again triggers a
                    // new request.
                    if(!isLoadingMore){
                        switch (currentTaskType) {
                            case TODAY:
                                capacityOrderEentryToday = null;
                                break;
                            case LASTWEEK:
                                capacityOrderEentryLastWeek = null;
                                break;
                            case EXTRAWORK:
                                capacityOrderEentryExtra = null;
                                // The extra-work badge is hidden along with the failed list.
                                checkExtraMessageStatu(0);
                                break;
                            default:
                                break;
                        }
                        capacityOrderAdapter.setData(null,currentTaskType);
                    }
                }
            } else {
                // Clears what the adapter shows but keeps the tab's cached entry, so switching
                // away and back shows that entry again.
                capacityOrderAdapter.setData(null,currentTaskType);
            }
            // Reached on every path past the stale check, so the flag and the refresh indicator
            // are reset once a result arrives.
            isLoadingMore = false;
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Fetches the extra-work list only to refresh the count badge from its total; the entries are
     * discarded and neither the cache nor the adapter changes. It requests whatever page
     * extraPageIndex currently holds.
     */
    private class LoadExtraWorkTask extends AsyncTask<String, Void, CapacityOrderEentry>{
        @Override
        protected CapacityOrderEentry doInBackground(String... params) {
            CapacityOrderEentry entry = BidUtils.loadCapacityListExtra(userInfo.getUid(),extraPageIndex);
            return entry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(CapacityOrderEentry result) {
            super.onPostExecute(result);
            // The badge view belongs to the fragment, so a detached fragment returns without
            // touching it.
            if(!isAdded()){
                return;
            }
            if(result!=null) {
                if (result.errorCode == 0) {
                    if(result.data!=null){
                        checkExtraMessageStatu(result.data.total);
                    }
                } else {
                    // An error code hides the badge; a null result leaves it unchanged.
                    checkExtraMessageStatu(0);
                }
            }
        }
    }

    /**
     * Sends the cancel request for the entry id given as the first execute argument, then reloads
     * the current tab on success.
     */
    private class CancelAddRunTask extends AsyncTask<String, Void, ResulrEntry>{
        private ProgressHUD _pdPUD;
        @Override
        protected ResulrEntry doInBackground(String... params) {
            ResulrEntry result = BidUtils.requestCancelAddRun(params[0]);
            return result;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
        }

        @Override
        protected void onPostExecute(ResulrEntry result) {
            super.onPostExecute(result);
            // Toasts and getString need an attached fragment, so a detached one returns here.
            if (!isAdded()) {
                return;
            }
            if(_pdPUD!=null && _pdPUD.isShowing()){
                _pdPUD.dismiss();
            }
            if(result!=null){
                if(result.errorCode ==0){
                    // Success starts a full reload of whichever tab is current, using that tab's
                    // present page index, then confirms with a toast.
                    new LoadOrderListTask().execute();
                    Toast.makeText(mContext, getString(R.string.st_message10),Toast.LENGTH_SHORT).show();
                }else{
                    // A non-zero errorCode shows the server's message; a null result means the
                    // request itself failed and shows a fixed string.
                    Toast.makeText(mContext, result.errorMessge,Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(mContext, getString(R.string.st_message11),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as CancelAddRunTask, for the confirm request.
     */
    private class ConfirmAddRunTask extends AsyncTask<String, Void, ResulrEntry>{
        private ProgressHUD _pdPUD;
        @Override
        protected ResulrEntry doInBackground(String... params) {
            ResulrEntry result = BidUtils.requestConfirmAddRun(params[0]);
            return result;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
        }

        @Override
        protected void onPostExecute(ResulrEntry result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                return;
            }
            if(_pdPUD!=null && _pdPUD.isShowing()){
                _pdPUD.dismiss();
            }
            if(result!=null){
                if(result.errorCode ==0){
                    new LoadOrderListTask().execute();
                    Toast.makeText(mContext, getString(R.string.st_message8),Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(mContext, result.errorMessge,Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(mContext, getString(R.string.st_message9),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow again, for confirming delivery of one entry.
     */
    private class ConfirmDelieveryTask extends AsyncTask<String, Void, ResulrEntry> {
        private ProgressHUD _pdPUD;
        @Override
        protected ResulrEntry doInBackground(String... params) {
            ResulrEntry result = BidUtils.confirmDelevery(params[0]);
            return result;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(ResulrEntry result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                return;
            }
            if(_pdPUD!=null && _pdPUD.isShowing()){
                _pdPUD.dismiss();
            }
            if(result!=null){
                if(result.errorCode ==0){
                    new LoadOrderListTask().execute();
                    Toast.makeText(mContext, getString(R.string.st_message12),Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(mContext, result.errorMessge,Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(mContext, getString(R.string.st_message13),Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Runs before onCreateView, so iMainMenuListener is set by the time initNetWorkView reads it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof IMainMenuListener){
            iMainMenuListener = (IMainMenuListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, not just while the view exists, and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires up only on the first call; later calls return the same tree with its
        // state.
        if(v==null){
            v = inflater.inflate(R.layout.layout_capacity_order, container,false);
            initNetWorkView(v);
            initViews(v);
        }
        // A view can have only one parent, so detaching it from the old container lets the
        // framework attach it again instead of throwing IllegalStateException.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }

        return v;
    }

    private void initViews(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_text3));

        TextView tv_left_item1 = (TextView) view.findViewById(R.id.tv_left_item1);
        tv_left_item1.setVisibility(View.VISIBLE);
        tv_left_item1.setText(getString(R.string.st_text18));
        tv_left_item1.setOnClickListener(this);

        TextView tv_right_item1 = (TextView) view.findViewById(R.id.tv_right_item1);
        tv_right_item1.setVisibility(View.VISIBLE);
        tv_right_item1.setText(getString(R.string.st_text19));
        tv_right_item1.setOnClickListener(this);

        RadioGroup rg_choose_statu = (RadioGroup) view.findViewById(R.id.rg_choose_statu);
        rg_choose_statu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The outgoing tab's scroll position is saved first; the chosen tab then shows its
                // cache or loads.
                checkOrderIndex();
                switch (checkedId){
                    case R.id.rb_today:
                        setCapacityData(CapacityTaskType.TODAY, capacityOrderEentryToday,todayOrderIndex,todayOrderFromTop);
                        break;
                    case R.id.rb_last_day:
                        setCapacityData(CapacityTaskType.LASTWEEK, capacityOrderEentryLastWeek, lastWeekOrderIndex, lastWeekOrderFromTop);
                        break;
                    case R.id.rb_add_run:
                        setCapacityData(CapacityTaskType.EXTRAWORK, capacityOrderEentryExtra, extraOrderIndex, extraOrderFromTop);
                        break;
                    default:
                        break;
                }
            }
        });

        mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.lv_orders);
        // Pull-to-refresh restarts the current tab from page 1. isLoadingMore stays false, so the
        // result replaces the cache.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (currentTaskType) {
                    case TODAY:
                        todayPageIndex = 1;
                        break;
                    case LASTWEEK:
                        lastDayPageIndex = 1;
                        break;
                    case EXTRAWORK:
                        extraPageIndex = 1;
                        break;
                    default:
                        break;
                }
                new LoadOrderListTask().execute();
            }
        });
        // The adapter must exist before rb_today is checked below, because a change of check fires
        // the radio listener, which calls setCapacityData and uses capacityOrderAdapter.
        // capacityOrderEentryToday is still null here, so that call starts the first today load
        // when the network is up.
        mPullRefreshListView
                .setAdapter(capacityOrderAdapter = new CapacityOrderAdapter(getActivity(), capacityOrderEentryToday, iCapacityOrderListener,currentTaskType));

        ((RadioButton)view.findViewById(R.id.rb_today)).setChecked(true);

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Starts at 1 so an unmatched tab can never pass the page check below.
                int pageIndex = 1;
                switch (currentTaskType) {
                    case TODAY:
                        pageIndex = todayPageIndex;
                        break;
                    case LASTWEEK:
                        pageIndex = lastDayPageIndex;
                        break;
                    case EXTRAWORK:
                        pageIndex = extraPageIndex;
                        break;
                    default:
                        break;
                }
                // Load-more fires only after the tab has had at least one successful full load
                // (index above 1) and while no other load-more is running. This stops repeated
                // last-item callbacks from stacking requests.
                // The today request takes no page index, so that tab has no further pages.
                if (currentTaskType != CapacityTaskType.TODAY && pageIndex > 1 && !isLoadingMore) {
                    // Set before execute so onPostExecute appends instead of replacing.
                    isLoadingMore = true;
                    new LoadOrderListTask().execute();
                }
            }
        });
        // Count badge for extra work, written only by checkExtraMessageStatu.
        tv_new_message = (TextView)view.findViewById(R.id.tv_new_message);
    }

    /**
     * Must run while currentTaskType still names the tab on screen. The offset comes from the
     * first child view, or is 0 when the list has no children yet.
     */
    protected void checkOrderIndex() {
        if(currentTaskType!=null){
            int index = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();
            View v = mPullRefreshListView.getRefreshableView().getChildAt(0);
            int top = (v == null)? 0 : v.getTop();
            switch (currentTaskType) {
                case TODAY:
                    todayOrderIndex = index;
                    todayOrderFromTop = top;
                    break;
                case LASTWEEK:
                    lastWeekOrderIndex = index;
                    lastWeekOrderFromTop = top;
                    break;
                case EXTRAWORK:
                    extraOrderIndex = index;
                    extraOrderFromTop = top;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the cached entry for a tab, or null when that tab has nothing cached.
     */
    private CapacityOrderEentry cachedEntry(CapacityTaskType type) {
        switch (type) {
            case TODAY:
                return capacityOrderEentryToday;
            case LASTWEEK:
                return capacityOrderEentryLastWeek;
            case EXTRAWORK:
                return capacityOrderEentryExtra;
            default:
                return null;
        }
    }

    /**
     * x and y are the saved first visible position and top offset for type. With a cached entry
     * the tab is shown at once and scrolled back without a request. Without one, a load starts
     * only if the host reports the network up; otherwise the adapter keeps showing the previous
     * tab's rows.
     */
    private void setCapacityData(CapacityTaskType type, CapacityOrderEentry result, int x, int y) {
        currentTaskType = type;
        if(result == null){
            if(iMainMenuListener.getNetWorkStatu()){
                new LoadOrderListTask().execute();
            }
        }else{
            capacityOrderAdapter.setData(result,currentTaskType);
            mPullRefreshListView.getRefreshableView().setSelectionFromTop(x, y);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the extra-work badge each time the fragment resumes, whatever tab is showing;
        // the lists themselves are not reloaded here.
        new LoadExtraWorkTask().execute();
    }

    @Override
    public void onClick(View v) {
        // Handles the two title-bar items wired in initViews: the right one opens the history
        // screen and the left one opens the leave screen.
        switch (v.getId()) {
            case R.id.tv_right_item1:
                enterHistroy();
                break;
            case R.id.tv_left_item1:
                enterLeave();
                break;

            default:
                break;
        }
    }

    private void enterHistroy() {
        Intent intent = new Intent(mContext, CapacityHistoryOrderActivity.class);
        enterActivityWithoutFinish(intent);
    }

    private void enterLeave() {
        Intent intent = new Intent(mContext, LeaveActivity.class);
        enterActivityWithoutFinish(intent);
    }

    /**
     * Must run after onAttach. The banner starts visible only if the host reports no network, and
     * checkNetworkStatu toggles it later.
     */
    private void initNetWorkView(View v) {
        rl_network_error = (RelativeLayout) v.findViewById(R.id.rl_network_error);
        TextView tv_net_error = (TextView) v.findViewById(R.id.tv_net_error);
        tv_net_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterNetWorkErrorDetail();
            }
        });
        if (!iMainMenuListener.getNetWorkStatu()) {
            rl_network_error.setVisibility(View.VISIBLE);
        }
    }

    protected void enterNetWorkErrorDetail() {
        Intent intent = new Intent(mContext, NetWorkErrorDetailActivity.class);
        enterActivityWithoutFinish(intent);
    }

    /**
     * Does nothing when the fragment is not added or the banner has not been found yet; otherwise
     * it shows or hides the banner. It starts no reload on reconnect.
     */
    @Override
    public void checkNetworkStatu(boolean isconnect) {
        if(isconnect){
            if (isAdded()) {
                if (rl_network_error != null){
                    rl_network_error.setVisibility(View.GONE);
                }
            }
        }else{
            if (isAdded()) {
                if (rl_network_error != null){
                    rl_network_error.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * hasmessage is a count, not a flag. Above 0 it is shown as text, so a total of 3 shows a
     * visible "3"; 0 or below hides the badge and resets its text to "0".
     */
    private void checkExtraMessageStatu(int hasmessage) {
        if(hasmessage>0){
            tv_new_message.setVisibility(View.VISIBLE);
            tv_new_message.setText(String.valueOf(hasmessage));
        }else{
            tv_new_message.setVisibility(View.GONE);
            tv_new_message.setText(String.valueOf(0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering to this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its method name and calls it on the main thread. A
     * case-insensitive tag match reloads the current tab as a full load.
     */
    public void onEventMainThread(EventAction actiontag){
        if("e_message_refresh_caption_order_sign".equalsIgnoreCase(actiontag.getMessageTag())){
            new LoadOrderListTask().execute();
        }
    }

    /**
     * Passed to the adapter so rows can request actions. Each action shows a confirm dialog and
     * runs its task with the row's id only from onConfirm(); the other dialog callbacks do
     * nothing.
     */
    public ICapacityOrderListener iCapacityOrderListener = new ICapacityOrderListener() {
        @Override
        public void confirmAddRun(final CapacityOrderEentry.Data.Entry entry) {
            IDialogClickListener listener = new IDialogClickListener() {
                @Override
                public void onConfirm() {
                    // entry is final so this callback can still use it after confirmAddRun has
                    // returned.
                    new ConfirmAddRunTask().execute(entry.id);
                }
                @Override
                public void onConfirm(boolean select) {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onCancel(boolean isConfirmSelect) {

                }
            };
            AlertUtils.showConfirmDialog(getActivity(), listener, getString(R.string.st_text50), getString(R.string.st_text49));
        }

        @Override
        public void cancelAddRun(final CapacityOrderEentry.Data.Entry entry) {
            IDialogClickListener listener = new IDialogClickListener() {
                @Override
                public void onConfirm() {
                    new CancelAddRunTask().execute(entry.id);
                }
                @Override
                public void onConfirm(boolean select) {
                }

                @Override
                public void onCancel() {

                }
                @Override
                public void onCancel(boolean isConfirmSelect) {

                }
            };
            AlertUtils.showConfirmDialog(getActivity(),listener,getString(R.string.st_text51), getString(R.string.st_text49));
        }

        @Override
        public void confirmDeliery(final CapacityOrderEentry.Data.Entry entry) {
            IDialogClickListener listener = new IDialogClickListener() {
                @Override
                public void onConfirm() {
                    new ConfirmDelieveryTask().execute(entry.id);
                }
                @Override
                public void onConfirm(boolean select) {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onCancel(boolean isConfirmSelect) {

                }
            };
            // Unlike the two actions above, this dialog is owned by mContext cast to Activity
            // rather than by getActivity().
            AlertUtils.showConfirmDialog((Activity) mContext,listener,getString(R.string.st_text53), getString(R.string.st_text49));
        }
    };
}
