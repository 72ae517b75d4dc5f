/*
 * Turns the scroll positions of a RecyclerView list into one-time exposure reports for the items
 * shown. When scrolling stops, the listener queues the completely visible range as a "first-last"
 * string. reportExposures later drains the queue, expands each range into list indices with
 * collectIndices, maps them through cultureDataList to oriIds, and sends only the ids still held
 * in oriIdList through reportListShow and reportOfferIds. oriIdList is the shared record of what
 * is still unreported, so each id goes out at most once per loaded list.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppLog;
import app.base.DataCallback;
import app.base.ResultCallback;
import app.request.ErrorPayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;

/**
 * 用于 RecyclerView 列表曝光（ListShow）统计
 */
public final class ExposureTracker {

    public final RecyclerView recyclerView;
    public final String sourceTag;
    /**
     * Index name sent with every list_show report; the constructor switches it for the front
     * source tag.
     */
    public String hotaIndex = "indexv2_hota_default";

    /**
     * The current list in adapter order; indices from collectIndices are positions in this list.
     * Copy-on-write lists let the scroll listener and AsyncRunner tasks read and change them
     * without locking.
     */
    public final CopyOnWriteArrayList<CultureResponse.CultureData> cultureDataList = new CopyOnWriteArrayList<>();
    /**
     * Ids of loaded items not yet reported. reportExposures removes each id as it reports it, and
     * setCultureData refills the list.
     */
    public final CopyOnWriteArrayList<Long> oriIdList = new CopyOnWriteArrayList<>();

    /**
     * Visible ranges not yet flushed, one "first-last" string per scroll stop.
     */
    public final LinkedBlockingQueue<String> pendingQueue = new LinkedBlockingQueue<>();
    public RecyclerView.OnScrollListener scrollListener;

    /**
     * Groups the reports of one loaded list. setCultureData draws a new id, and reportListShow
     * draws one if none is set yet.
     */
    public String requestId;

    public LinearLayoutManager layoutManager;
    public int firstVisibleItem;
    public int lastVisibleItem;

    public ExposureTracker(RecyclerView recyclerView, String sourceTag) {
        this.recyclerView = recyclerView;
        this.sourceTag = sourceTag;
        if ("tapcoin_front".equalsIgnoreCase(sourceTag)) {
            hotaIndex = "indexv2_hota_front";
        }
        attachScrollListener();
    }

    public final void attachScrollListener() {
        if (recyclerView == null) return;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Only a settled list is measured, so one scroll gesture queues a single range.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager == null) {
                        layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                    }
                    if (layoutManager == null) return;
                    // A position of -1 (nothing completely visible) is raised to 1 and 2, which
                    // collectIndices turns into indices 0 and 1.
                    firstVisibleItem = Math.max(1, layoutManager.findFirstCompletelyVisibleItemPosition());
                    lastVisibleItem = Math.max(2, layoutManager.findLastCompletelyVisibleItemPosition());
                    pendingQueue.offer(firstVisibleItem + "-" + lastVisibleItem);
                    // More than ten queued ranges trigger a background flush without dropping the
                    // list data.
                    if (pendingQueue.size() > 10) {
                        clearTracking(false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Call this when the list goes away so the listener stops queuing ranges; a second call does
     * nothing.
     */
    public void detachScrollListener() {
        if (recyclerView != null && scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    public final void reportExposures() {
        // An empty queue means nothing was seen since the last flush.
        if (pendingQueue.isEmpty()) return;
        // When every id has already been reported there is nothing left to send, so the queued
        // ranges are just dropped.
        if (oriIdList.isEmpty()) {
            pendingQueue.clear();
            return;
        }
        HashSet<String> indexSet = new HashSet<>();
        // The size is fixed before draining, so ranges queued during the flush wait for the next
        // one; poll with a zero timeout never blocks.
        int size = pendingQueue.size();
        for (int i = 0; i < size; i++) {
            try {
                String range = pendingQueue.poll(0, TimeUnit.MILLISECONDS);
                if (range == null) break;
                collectIndices(range, indexSet);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The flush works on a copy so that setCultureData replacing the list mid-flush cannot
        // shift indices. If the copy is empty, the drained ranges are lost.
        List<CultureResponse.CultureData> snapshot = new ArrayList<>(cultureDataList);
        int listSize = snapshot.size();
        if (listSize <= 0) return;
        if (AppLog.isEnabled()) {
            AppLog.log("oriIds: " + Arrays.toString(oriIdList.toArray()));
        }
        List<Long> idsToReport = new ArrayList<>();
        for (String indexStr : indexSet) {
            int index = -1;
            try {
                index = Integer.parseInt(indexStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Negative indices from collectIndices, and those past the end of the snapshot, are
            // skipped here.
            if (index < 0 || index >= listSize) continue;
            Long oriId = snapshot.get(index).oriId;
            // Adding the id only when this flush removes it stops a later flush from reporting
            // the same item again.
            if (oriIdList.remove(oriId)) {
                idsToReport.add(oriId);
            }
        }
        if (idsToReport.isEmpty()) return;
        reportListShow(idsToReport);
        reportOfferIds(idsToReport);
    }

    /**
     * Expands one "first-last" range of adapter positions into list indices, each one less than
     * its position. A part that fails to parse counts as 0. With 20 items, "4-9" gives start 3 and
     * end 8, so indices 3 to 8 are added. "1-2" gives start 0 and end 1, so start becomes -3 and
     * indices -3 to 1 are added; reportExposures drops the negatives later.
     */
    public final void collectIndices(String range, HashSet<String> result) {
        String[] parts = range.split("-");
        int start = 0;
        int end = 0;
        try { start = Integer.parseInt(parts[0]); } catch (Exception e) { e.printStackTrace(); }
        try { end = Integer.parseInt(parts[1]); } catch (Exception e) { e.printStackTrace(); }
        start--;
        end--;
        // When both ends are at or before position 1, nothing is added.
        if (start <= 0 && end <= 0) return;
        start = Math.max(0, start);
        if (end >= cultureDataList.size()) end = cultureDataList.size() - 1;
        // When the range starts at the top, the start moves to four below the end, so up to five
        // indices ending at the end are added.
        if (start == 0 && end != 0) start = end - 4;
        // When the end clamps to 0, for example with a one-item list, the end is set three past
        // the start; indices past the end of the list are skipped later.
        if (start != 0 && end == 0) end = start + 3;
        for (int i = start; i <= end; i++) {
            result.add(String.valueOf(i));
        }
    }

    /**
     * Sends one list_show payload with the request id, index name, ids and source tag through
     * ReportHelper.postSignedRequest.
     */
    public final void reportListShow(List<Long> oriIds) {
        if (TextUtils.isEmpty(requestId)) {
            // A random id from 0 to 999999, made only when none is set.
            requestId = String.valueOf(new Random().nextInt(1000000));
        }
        if (AppLog.isEnabled()) {
            AppLog.log("oriIds: " + Arrays.toString(oriIds.toArray()));
        }
        ErrorPayload report = new ErrorPayload(requestId, "list_show", hotaIndex, oriIds, sourceTag);
        ReportHelper.postSignedRequest(report);
    }

    /**
     * Flushes pending exposures on a background task. With clearData true, the list, ids and queue
     * are emptied only after that flush, so seen items are reported before they are dropped.
     */
    public void clearTracking(boolean clearData) {
        AsyncRunner.runAsync(new ResultCallback() {
            @Override
            public void execute() {
                reportExposures();
                if (clearData) {
                    cultureDataList.clear();
                    oriIdList.clear();
                    pendingQueue.clear();
                }
            }
        });
    }

    /**
     * Sends the same ids as a home_list_offers_show event, as a set of strings under offer_ids, so
     * duplicates collapse.
     */
    public final void reportOfferIds(List<Long> offerIds) {
        Set<String> holder = new HashSet<>();
        for (Long id : offerIds) {
            holder.add(String.valueOf(id));
        }
        SensorsTracker.trackEventWithSet("home_list_offers_show", "offer_ids", holder);
    }

    /**
     * Replaces the tracked list. getData first flushes exposures against the old list; onSuccess
     * then sets a new request id and reloads the list and the ids.
     */
    public void setCultureData(List<CultureResponse.CultureData> dataList) {
        AsyncRunner.runAsync(new DataCallback<Boolean>() {
            @Override
            public Boolean getData() {
                reportExposures();
                return true;
            }

            @Override
            public void onSuccess(Boolean data) {
                requestId = String.valueOf(new Random().nextInt(1000000));
                cultureDataList.clear();
                oriIdList.clear();
                // A null or empty list leaves both lists empty, so the next flush just drops the
                // queued ranges.
                if (dataList == null || dataList.isEmpty()) return;
                cultureDataList.addAll(dataList);
                for (CultureResponse.CultureData data1 : cultureDataList) {
                    oriIdList.add(data1.oriId);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
