/*
 * Shows a filterable catalogue of actions: a vertical list of muscle groups, a horizontal row of
 * equipment types and a two-column grid of action cards with pack counts shown as "num/max". init
 * wires the three adapters, loads the filter options and calls initSearchNet. initSearchNet
 * requests either a paged action list filtered by muscle group, equipment and keyword, or the
 * user's common-action pack list. success, notNet and exception render the result. Shared fields
 * page, totalPage, isSearch, isCommonAction, partIndex, muscleGroupIds and equipIds decide the
 * next request, and callers reset page to 0 before a fresh load. The EventBus subscription opened
 * in init is closed in onDestroy.
 */
package com.galbelix.splan.ui.activity

import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.galbelix.splan.R
import com.galbelix.splan.application.BaseApplication
import com.galbelix.splan.bean.ActListBean
import com.galbelix.splan.bean.ActPackBean
import com.galbelix.splan.bean.ActSearchBean
import com.galbelix.splan.bean.EventBean
import com.galbelix.splan.coustom.view.ChartNumTextView
import com.galbelix.splan.coustom.view.CustomAnimationDrawable
import com.galbelix.splan.coustom.view.LibrarySearchView
import com.galbelix.splan.coustom.view.MyIbClickListener
import com.galbelix.splan.coustom.view.MyTextView
import com.galbelix.splan.coustom.view.SoftKeyBoardListener
import com.galbelix.splan.coustom.view.swiperefreshlayout.ChildSuperSwipeRefreshLayout
import com.galbelix.splan.coustom.view.swiperefreshlayout.SuperSwipeRefreshLayout
import com.galbelix.splan.network.RequestUtils
import com.galbelix.splan.network.http.BaseException
import com.galbelix.splan.network.http.BaseObserver
import com.galbelix.splan.network.http.MyObserver
import com.galbelix.splan.ui.adapter.ActionContentAdapter
import com.galbelix.splan.ui.adapter.ActionEquipAdapter
import com.galbelix.splan.ui.adapter.ActionPartAdapter
import com.galbelix.splan.ui.fragment.BaseFragment
import com.galbelix.splan.utils.Cnv
import com.galbelix.splan.utils.ScreenUtils
import com.galbelix.splan.utils.SoftKeyboardUtils
import com.galbelix.splan.utils.ToastUtils
import com.galbelix.splan.utils.Utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * One onItemChildClick handler serves the muscle group, equipment and content adapters and tells
 * them apart by identity. The search view reports cancel and clear through the listener methods
 * below.
 */
class FmAction : BaseFragment(), LibrarySearchView.searchCancelListener, OnItemChildClickListener {

    /**
     * Page count from the latest list response. It is compared with page to decide whether the end
     * of the list has been reached.
     */
    var totalPage: Int = 0
    /**
     * Number of the last requested page. initSearchNet increments it before the request, so 0
     * means nothing is loaded yet and resetting to 0 makes the next call ask for page 1.
     */
    var page: Int = 0
    var partAdapter: ActionPartAdapter? = null
    var equipAdapter: ActionEquipAdapter? = null
    var contentAdapter: ActionContentAdapter? = null
    var pageSize: Int = 20
    /**
     * Pack capacity and current count, shown as the "num/max" text. They are refreshed from the
     * filter response, the pack list, add responses and events.
     */
    var packMax: Int = 0
    var packNum: Int = 0
    /**
     * Id of the selected muscle group as text. It is empty for the "all" entry and in
     * common-action mode.
     */
    var muscleGroupIds: String = ""
    /**
     * Equipment type ids in the order they were selected. Utils.jointParams joins them for the
     * list request.
     */
    var equipIds: MutableList<Int>? = mutableListOf()
    var keyWord: String = ""
    /**
     * Position of the selected muscle group row. 0 is the "all" entry inserted at the head of the
     * list.
     */
    var partIndex: Int = 0
    /**
     * True while a keyword search is active. List requests then send empty muscle and equipment
     * filters.
     */
    private var isSearch = false
    /**
     * Strength name from the list response. success shows it in the list header the first time the
     * header is added.
     */
    var strengthName: String? = null
    /**
     * When true, initSearchNet loads the pack list instead of the paged list. It also changes the
     * top offset of the first grid item.
     */
    var isCommonAction = false
    var scrollState: Int = 0
    /**
     * Updated by the soft keyboard listener. onSearchCancelListener reloads only while this is
     * false.
     */
    var keyboardShowing = false
    /**
     * Kept so that setItemDecoration can remove the previous decoration before adding a new one.
     * Otherwise offsets would stack up on every first-page load.
     */
    var itemDecoration: RecyclerView.ItemDecoration? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_action
    }

    /**
     * The adapters are created before the filter request and initSearchNet run. Their callbacks
     * dereference partAdapter, equipAdapter and contentAdapter.
     */
    override fun init(savedInstanceState: Bundle?) {
        setHeadView(R.layout.layout_action_head)

        // footer
        setFooterView(R.layout.footer_course_no_more)
            .setListFooterViewTitle(R.id.tv_course_no_more, getString(R.string.all_action_to_load))
        // Layout params for the "no more" list footer, with a 250dp bottom margin.
        val lp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        lp.bottomMargin = ScreenUtils.dp2px(250)
        getListFooterView().layoutParams = lp

        // Pull gestures start disabled. The scroll listener turns them on only while the content
        // grid is scrolled away from its top, and success turns them off again after each non-null
        // load.
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.refresh_action).isEnabled = false

        partAdapter = ActionPartAdapter(R.layout.item_action_part)
        partAdapter!!.setOnItemChildClickListener(this)

        val gridLayoutManager = GridLayoutManager(activity, 1)
        requireView().findViewById<RecyclerView>(R.id.rv_action_part).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_action_part).adapter = partAdapter

        equipAdapter = ActionEquipAdapter(R.layout.item_action_equip)
        equipAdapter!!.setOnItemChildClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_action_equip).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_action_equip).adapter = equipAdapter

        contentAdapter = ActionContentAdapter(R.layout.item_action_content)
        contentAdapter!!.setOnItemChildClickListener(this)
        // Keeps the list header visible while the empty view is shown.
        contentAdapter!!.headerWithEmptyEnable = true

        // Two columns. setItemDecoration uses each item's layout position parity to choose its
        // left margin.
        val layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_action_content).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_action_content).adapter = contentAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_action_content).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
                // canScrollVertically(-1) is true only when the grid can still scroll up, so the
                // refresh layout is enabled away from the top.
                requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.refresh_action).isEnabled = requireView().findViewById<RecyclerView>(R.id.rv_action_content).canScrollVertically(-1)
            }
        })

        // init search filter
        RequestUtils.getCourseActSearch(activity, object : BaseObserver<ActSearchBean>() {
            override fun onSuccessBean(t: ActSearchBean?) {
                super.onSuccessBean(t)
                if (t != null) {
                    // Pack counts and muscle groups are applied only when the response carries a
                    // muscle group list.
                    if (t.getMuscle_groups() != null) {
                        packMax = t.getPack_max()
                        packNum = t.getPack_num()

                        requireView().findViewById<ImageView>(R.id.iv_action_part_common).setImageResource(R.mipmap.ic_common_action_white)
                        // The count is rendered as HTML with the current number coloured, e.g.
                        // pack_num 3 and pack_max 20 show as a coloured "3" followed by "/20".
                        requireView().findViewById<ChartNumTextView>(R.id.tv_action_content_num).text = Html.fromHtml("<font color='#a6d02f'>${t.getPack_num()}</font>/${t.getPack_max()}")
                        // Inserts a selected "all" entry with id 0 at index 0. partHandle maps id
                        // 0 to an empty muscleGroupIds, partIndex 0 refers to this row, and the
                        // common branch of initSearchNet writes pack counts into it.
                        t.getMuscle_groups().add(0, ActSearchBean.MuscleGroupsBean(0, 0, getString(R.string.all), 1, true))
                        partAdapter!!.setList(t.getMuscle_groups())

                    }

                    if (t.getEquip_types() != null) {
                        equipAdapter!!.setList(t.getEquip_types())
                    }

                }
            }
        })

        // spacing for the muscle group list
        requireView().findViewById<RecyclerView>(R.id.rv_action_part).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                outRect.top = ScreenUtils.dp2px(10)

                // Only the last muscle group row gets a 270dp bottom offset on top of the 10dp top
                // spacing.
                if (parent.getChildLayoutPosition(view) == partAdapter!!.data.size - 1) {
                    outRect.bottom = ScreenUtils.dp2px(270)
                }
            }
        })

        // spacing for the equipment type filter
        requireView().findViewById<RecyclerView>(R.id.rv_action_equip).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.right = ScreenUtils.dp2px(10)
            }
        })

        // init action content list data
        initSearchNet()
        // Cancelling the search view calls onSearchCancelListener on this fragment.
        requireView().findViewById<LibrarySearchView>(R.id.lsv_action_top).setSearchCancelListener(this)

        // retry loading on connection error
        requireView().findViewById<MyTextView>(R.id.mtv_action_connect_error).setMyIbClickListener(object : MyIbClickListener {
            override fun IbClickListener(view: View?) {
                initSearchNet()
            }
        })

        // switch to common actions
        requireView().findViewById<View>(R.id.include_action_common).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // -1 marks common-action mode, where no muscle group is selected. toSearch checks
                // `partIndex > 0` so that it never indexes the list with -1.
                partIndex = -1
                // Passing null switches partHandle into common-action mode.
                partHandle(null)

            }
        })

        // When the keyboard hides with no active search and an empty search field, and "AcHome" is
        // in the foreground, the search view is reset through setCancel with firstNet set.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                keyboardShowing = true
            }

            override fun keyBoardHide(height: Int) {
                keyboardShowing = false
                if (!isSearch) {
                    if (Cnv.emptys(requireView().findViewById<LibrarySearchView>(R.id.lsv_action_top).searchEt.text.toString())) {
                        if (BaseApplication.isForeground(activity, "AcHome")) {
                            firstNet = true
                            requireView().findViewById<LibrarySearchView>(R.id.lsv_action_top).setCancel()
                        }
                    }
                }
            }
        })

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }


    /**
     * Rebuilt on each first page load. Layout position 0 gets a 60dp top offset, or 10dp in common
     * mode, read when the offsets are computed. Every item gets 15dp below. Other items get a left
     * margin by parity: position 3 gets 10dp and position 4 gets 5dp.
     */
    private fun setItemDecoration() {
        if (itemDecoration != null) {
            requireView().findViewById<RecyclerView>(R.id.rv_action_content).removeItemDecoration(itemDecoration!!)
        }
        itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                outRect.bottom = ScreenUtils.dp2px(15)
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = ScreenUtils.dp2px(5)
                    outRect.right = ScreenUtils.dp2px(10)
                    outRect.top = if (!isCommonAction) ScreenUtils.dp2px(60) else ScreenUtils.dp2px(10)
                } else {
                    if (parent.getChildLayoutPosition(view) % 2 != 0) {
                        outRect.left = ScreenUtils.dp2px(10)
                    } else {
                        outRect.left = ScreenUtils.dp2px(5)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_action_content).addItemDecoration(itemDecoration!!)
    }

    /**
     * The normal branch is paged and pre-increments page. The footer rules after success are: on
     * the last page with no data the footer is removed, on the last page with data the "no more"
     * footer is set, otherwise any footer is removed. For example, with totalPage 3 and page 3 the
     * footer shows. The common branch has no paging and leaves page untouched.
     */
    private fun initSearchNet() {
        if (!isCommonAction) {
            page++
            RequestUtils.getActList(activity, page, pageSize, 0, if (isSearch) "" else muscleGroupIds, if (isSearch) "" else Utils.jointParams(equipIds), keyWord, "", object : MyObserver<ActListBean>(activity, firstNet) {
                override fun onSuccessData(data: ActListBean?) {
                    super.onSuccessData(data)
                    if (data != null) {
                        strengthName = data.getUser_strength_name()
                        totalPage = data.getTotal_page()
                    }
                    // If data is null, success gets null items and totalPage keeps its earlier
                    // value.
                    success(data?.getItems())
                    if (totalPage == page) {
                        if (contentAdapter == null || contentAdapter?.data?.size == 0) {
                            if (contentAdapter?.footerLayoutCount != 0) {
                                contentAdapter?.removeFooterView(getListFooterView())
                            }
                            loadFinally(requireView().findViewById(R.id.refresh_action), totalPage == page)
                            return
                        }
                        contentAdapter?.setFooterView(getListFooterView())
                        loadFinally(requireView().findViewById(R.id.refresh_action), totalPage == page)
                    } else {
                        if (contentAdapter?.footerLayoutCount == 0) {
                            loadFinally(requireView().findViewById(R.id.refresh_action), totalPage == page)
                            return
                        }
                        contentAdapter?.removeFooterView(getListFooterView())
                        loadFinally(requireView().findViewById(R.id.refresh_action), totalPage == page)
                    }
                }

                override fun noNet() {
                    // Rolls back the increment so that a retry requests the same page.
                    if (page > 0) {
                        --page
                    }
                    notNet()
                }

                override fun onException(reason: BaseObserver.ExceptionReason) {
                    exception(reason)
                }
            })
        } else {
            RequestUtils.getActPackList(activity, object : MyObserver<ActPackBean>(activity, true) {
                override fun onSuccessData(data: ActPackBean?) {
                    // Both counts are copied into row 0, the "all" entry, so its item can show
                    // them. That row must already exist.
                    packMax = data?.pack_max!!
                    packNum = data.pack_num!!
                    partAdapter!!.data[0].setPack_max(packMax)
                    partAdapter!!.data[0].setPack_num(packNum)
                    partAdapter!!.notifyItemChanged(0)
                    success(data.pack_list)
                    // The pack list arrives in one response, so the "no more" footer is always
                    // set.
                    contentAdapter?.setFooterView(getListFooterView())
                }

                override fun noNet() {
                    notNet()
                }

                override fun onException(reason: BaseObserver.ExceptionReason?) {
                    super.onException(reason)
                    exception(reason)
                }
            })
        }
    }


    /**
     * Hides the error panel. The header is added only when absent and is filled with strengthName
     * the first time. Non-null items disable the refresh layout. In common mode the list is
     * replaced, otherwise page 1 replaces and later pages append. Null or empty items show the
     * empty view and restore the header if it was removed.
     */
    fun success(items: List<ActListBean.ItemsBean>?) {
        requireView().findViewById<LinearLayout>(R.id.ll_item_action_data_error).visibility = View.GONE
        if (contentAdapter?.headerLayoutCount == 0) {
            setHeadText(strengthName, R.id.tv_action_head)
            contentAdapter?.addHeaderView(getListHeadView())
        }

        if (items != null) {
            requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.refresh_action).isEnabled = false
            if (isCommonAction) {
                contentAdapter?.setList(items)
            } else {
                // Page 1 replaces the list and resets firstNet. Later pages are appended.
                if (page == 1) {
                    contentAdapter?.setList(items)
                    firstNet = false
                    setItemDecoration()
                } else {
                    contentAdapter?.addData(items)
                }
            }
        }

        if (items == null || items.isEmpty()) {
            contentAdapter?.setEmptyView(getListEmptyView())
            if (contentAdapter?.headerLayoutCount == 0) {
                contentAdapter?.addHeaderView(getListHeadView())
            }
        }
    }

    /**
     * Clears the header, footer, empty view and rows, then shows the error panel. Its retry calls
     * initSearchNet, and success adds the header back.
     */
    fun notNet() {
        contentAdapter?.removeAllHeaderView()
        contentAdapter?.removeAllFooterView()
        contentAdapter?.removeEmptyView()
        contentAdapter?.data?.clear()
        contentAdapter?.notifyDataSetChanged()

        requireView().findViewById<LinearLayout>(R.id.ll_item_action_data_error).visibility = View.VISIBLE
    }


    fun exception(reason: BaseObserver.ExceptionReason?) {
        // A load that fails with a connect error or timeout, searching or not, rolls back the page,
        // ends the loading and shows the error panel. Other failures are ignored here.
        if (reason == BaseObserver.ExceptionReason.CONNECT_ERROR || reason == BaseObserver.ExceptionReason.CONNECT_TIMEOUT) {
            if (page > 0) {
                --page
            }
            // Ends the loading state as not finished, then tears down the list the same way as
            // notNet.
            loadFinally(requireView().findViewById(R.id.refresh_action), false)
            contentAdapter?.removeAllHeaderView()
            contentAdapter?.removeAllFooterView()
            contentAdapter?.removeEmptyView()
            contentAdapter?.data?.clear()
            contentAdapter?.notifyDataSetChanged()

            requireView().findViewById<LinearLayout>(R.id.ll_item_action_data_error).visibility = View.VISIBLE
        }
    }

    /**
     * Wires push-to-load-more on the refresh layout. At the last page no request is made: the "no
     * more" footer is added once and loading ends as finished. Otherwise the next page is
     * requested.
     */
    override fun someRefreshAndLoad() {
        super.someRefreshAndLoad()

        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.refresh_action).setFooterView(createFooterView())
        requireView().findViewById<ChildSuperSwipeRefreshLayout>(R.id.refresh_action).setOnPushLoadMoreListener(object : SuperSwipeRefreshLayout.OnPushLoadMoreListener {
            override fun onLoadMore() {
                // Further pages pass firstNet false to the request observer.
                firstNet = false
                if (totalPage == page) {
                    if (contentAdapter?.footerLayoutCount == 0) {
                        contentAdapter?.addFooterView(getListFooterView())
                    }
                    loadFinally(requireView().findViewById(R.id.refresh_action), true)
                } else {
                    initSearchNet()
                }
            }

            // Shows the loading views. When push is disabled the header default refresh is
            // applied, otherwise the footer shows its loading state.
            override fun onPushEnable(enable: Boolean) {
                loadViewVisible()
                if (!enable) {
                    headerDefaultRefresh()
                } else {
                    viewLoading(getFooterView())
                }
            }

            override fun onPushDistance(distance: Int) {
            }

        })
    }

    /**
     * Starts a keyword search from page 1 with the search-specific empty view. If common mode was
     * active it is left: the header styles are reset, and the equipment row reappears after a
     * 200ms delay. The muscle group selection then moves back to the "all" row. equipIds is not
     * cleared, because initSearchNet ignores it while isSearch is true.
     */
    override fun toSearch(searchKey: String) {
        setEmpty(R.layout.layout_no_action)
            .setListEmptyViewTitle(R.id.tv_no_action_title, getString(R.string.no_this_action), R.mipmap.ic_no_action)
            .setListEmptyViewTipVisible(R.id.tv_no_action_tag)
        page = 0
        firstNet = true
        isSearch = true
        keyWord = searchKey
        SoftKeyboardUtils.hideSoftKeyboard(activity)
        requireView().findViewById<LibrarySearchView>(R.id.lsv_action_top).clearFocus()
        if (isCommonAction) {
            requireView().findViewById<TextView>(R.id.tv_action_content_title).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<ImageView>(R.id.iv_action_part_common).setImageResource(R.mipmap.ic_common_action_white)
            requireView().findViewById<View>(R.id.view_action_part_line).visibility = View.GONE
            isCommonAction = false

            staticPost(200, object : Runnable {
                override fun run() {
                    requireView().findViewById<RecyclerView>(R.id.rv_action_equip).visibility = View.VISIBLE
                }
            })
        }

        // partIndex is -1 after common mode or a positive row; in both cases the "all" row is
        // selected again.
        if (partIndex != 0) {
            if (partIndex > 0) {
                partAdapter!!.data[partIndex].isSelect = false
                partAdapter!!.notifyItemChanged(partIndex)
            }
            partIndex = 0
            partAdapter!!.data[partIndex].isSelect = true
            partAdapter!!.notifyItemChanged(partIndex)
            muscleGroupIds = ""
        }
        // Passes the search state and keyword to the content adapter before the load.
        contentAdapter!!.setParams(isSearch, keyWord)
        initSearchNet()
    }

    /**
     * Returns to filtered browsing with the empty title matching the current mode. The reload is
     * posted after 300ms, and only when the keyboard is hidden.
     */
    override fun onSearchCancelListener() {
        setEmpty(R.layout.layout_no_action)
            .setListEmptyViewTitle(R.id.tv_no_action_title, if (isCommonAction) getString(R.string.no_common_action) else getString(R.string.no_result), R.mipmap.ic_no_action)
            .setListEmptyViewTipGone(R.id.tv_no_action_tag)
        keyWord = ""
        isSearch = false
        contentAdapter!!.setParams(isSearch, keyWord)
        page = 0
        firstNet = true
        if (!keyboardShowing) {
            staticPost(300, object : Runnable {
                override fun run() {
                    initSearchNet()
                }
            })
        }
    }

    /**
     * Passes the current keyboard state to the search view when its clear control is used.
     */
    override fun onClearClick() {
        requireView().findViewById<LibrarySearchView>(R.id.lsv_action_top).refreshKeyboardState(keyboardShowing)
    }

    /**
     * Plays the add animation once over the common-action icon. When the last frame finishes, the
     * drawable is stopped and removed from the view.
     */
    fun showAddAnim() {
        val anim = (resources.getDrawable(R.drawable.add_action_anim) as AnimationDrawable)
        val customAnim = object : CustomAnimationDrawable(anim) {
            override fun onAnimationFinish() {
                anim.stop()
                requireView().findViewById<ImageView>(R.id.iv_action_common_anim).setImageDrawable(null)
            }
        }
        customAnim.isOneShot = true
        customAnim.start()
        requireView().findViewById<ImageView>(R.id.iv_action_common_anim).setImageDrawable(customAnim)
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter == contentAdapter) {
            when (view.id) {
                R.id.cl_item_action_content_root -> {
                    // Opens the action detail with the tapped item's act_id.
                    AcActionInfo.launch(activity, (adapter.data[position] as ActListBean.ItemsBean).act_id.toString())
                }
                R.id.iv_item_action_content_add -> {
                    // Toggles the action in the pack. The JSON result carries type, pack_max and
                    // pack_num; only type 1 marks the item as in the pack.
                    RequestUtils.addActPack(activity, contentAdapter!!.data[position]?.act_id!!, object : BaseObserver<Any>() {
                        override fun onSuccessBean(t: Any?) {
                            super.onSuccessBean(t)
                            val jResult = JSONObject(t.toString())
                            val type = jResult.getInt("type")

                            packMax = jResult.getInt("pack_max")
                            packNum = jResult.getInt("pack_num")

                            contentAdapter!!.data[position]?.setIs_actpack(type == 1)

                            // Type 2 in common mode removes the card. The adapter position is the
                            // data index plus one, past the single header, so data index 2 is
                            // notified as position 3. If the last card goes, the footer is removed
                            // and the empty view shown.
                            if (type == 2 && isCommonAction) {
                                contentAdapter!!.data.removeAt(position)
                                contentAdapter!!.notifyItemRemoved(position + 1)//刷新被删除的地方
                                if (contentAdapter!!.data.size == 0) {
                                    contentAdapter!!.removeAllFooterView()
                                    contentAdapter!!.setEmptyView(getListEmptyView())
                                }
                            } else {
                                contentAdapter!!.notifyItemChanged(position + 1)
                            }

                            // The add animation plays only when the action was added.
                            if (type == 1) {
                                showAddAnim()
                            }


                            requireView().findViewById<ChartNumTextView>(R.id.tv_action_content_num).text = Html.fromHtml("<font color='#a6d02f'>${packNum}</font>/${packMax}")


                        }

                        override fun doOnError(error: BaseException?) {
                            super.doOnError(error)
                            // Any request error is shown as a toast with its message.
                            ToastUtils.show(activity, error?.msg)
                        }
                    })
                }
            }
        } else if (adapter == partAdapter) {
            // partIndex is updated even on a tap on the row that is already selected, but only an
            // unselected row clears the old selection and reloads through partHandle.
            partIndex = position
            val partData = partAdapter?.data!![position]

            if (!partData.isSelect) {

                partAdapter?.data?.forEach {
                    if (it.isSelect) {
                        it.isSelect = false
                        partAdapter?.notifyItemChanged(partAdapter?.data?.indexOf(it) ?: 0)
                    }
                }

                partData.isSelect = true
                partAdapter?.notifyItemChanged(partAdapter?.data?.indexOf(partData) ?: 0)

                partHandle(partData)
            }
        } else if (adapter == equipAdapter) {
            // Toggles one equipment type. Deselecting removes its id by value from equipIds.
            firstNet = true
            val equipData = equipAdapter?.data!![position]
            equipData.isSelect = !equipData.isSelect
            if (equipData.isSelect) {
                equipIds?.add(equipData.getEquip_id())
            } else {
                equipIds?.removeAt(equipIds?.indexOf(equipData.getEquip_id())!!)
            }

            // During a search only the selection changes, because the filters are ignored until
            // the search is cancelled. Otherwise the list is cleared and reloaded from page 1.
            if (!isSearch) {
                page = 0
                if (contentAdapter?.footerLayoutCount == 0) {
                } else {
                    contentAdapter?.removeAllFooterView()
                }
                contentAdapter?.data?.clear()
                contentAdapter?.notifyDataSetChanged()
                initSearchNet()
            }
        }


    }

    /**
     * A null item enters common-action mode, which clears every muscle group selection, hides the
     * equipment row and changes the header styling. Every call clears the equipment selection,
     * resets paging and empties the grid. While a search is active, the search view's setCancel is
     * called instead of loading directly.
     */
    private fun partHandle(item: ActSearchBean.MuscleGroupsBean?) {
        isCommonAction = item == null

        setEmpty(R.layout.layout_no_action)
            .setListEmptyViewTitle(R.id.tv_no_action_title, if (isCommonAction) getString(R.string.no_common_action) else getString(R.string.no_result), R.mipmap.ic_no_action)
            .setListEmptyViewTipGone(R.id.tv_no_action_tag)
        requireView().findViewById<TextView>(R.id.tv_action_content_title).setTextColor(resources.getColor(if (item != null) R.color.white else R.color.main_color))
        requireView().findViewById<ImageView>(R.id.iv_action_part_common).setImageResource(if (item != null) R.mipmap.ic_common_action_white else R.mipmap.ic_common_action_green)
        requireView().findViewById<View>(R.id.view_action_part_line).visibility = if (item != null) View.GONE else View.VISIBLE
        firstNet = true

        if (item == null) {
            partAdapter!!.data.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                    partAdapter!!.notifyItemChanged(partAdapter!!.data.indexOf(it))
                }
            }
        }

        // Example: a group with id 7 gives "7", while the "all" entry with id 0 and common mode
        // give "".
        muscleGroupIds = if ((item != null && item.getId() != 0)) item.getId()!!.toString() else ""
        equipIds?.clear()
        equipAdapter!!.data.withIndex().forEach {
            if (it.value.isSelect) {
                it.value.isSelect = false
                equipAdapter!!.notifyItemChanged(it.index)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_action_equip).visibility = if (isCommonAction) View.GONE else View.VISIBLE
        page = 0
        if (contentAdapter?.footerLayoutCount == 0) {
        } else {
            contentAdapter?.removeAllFooterView()
        }
        contentAdapter?.data?.clear()
        contentAdapter?.removeEmptyView()
        contentAdapter?.notifyDataSetChanged()
        if (isSearch) {
            requireView().findViewById<LibrarySearchView>(R.id.lsv_action_top).setCancel()
        } else {
            initSearchNet()
        }
    }

    /**
     * Handles only events addressed to this class and sent from AcActionInfo, matched by simple
     * class name.
     */
    @Subscribe
    fun onEvent(eventBean: EventBean) {
        if (eventBean.to != this::class.simpleName || eventBean.from != AcActionInfo::class.simpleName)
            return
        // "refresh_params" updates rope length and weight on every card with the event's act_id.
        // Adding headerLayoutCount to the data index gives the adapter position to refresh.
        if (eventBean.action == "refresh_params") {
            for (i in 0 until contentAdapter?.data?.size!!) {
                if (contentAdapter?.data!![i] != null && contentAdapter?.data!![i]!!.getAct_id() == eventBean.id) {
                    contentAdapter?.data!![i]?.setRope_length(eventBean.obj_int)
                    contentAdapter?.data!![i]?.setWeight(eventBean.obj_str)
                    contentAdapter?.notifyItemChanged(contentAdapter?.headerLayoutCount!! + i)
                }
            }
        } else {
            // Any other action updates the pack counts and text. Matching cards are marked as in
            // the pack only for "action_add".
            packMax = eventBean.pack_max
            packNum = eventBean.pack_num

            requireView().findViewById<ChartNumTextView>(R.id.tv_action_content_num).text = Html.fromHtml("<font color='#a6d02f'>${packNum}</font>/${packMax}")


            for (i in 0 until contentAdapter?.data?.size!!) {
                if (contentAdapter?.data!![i] != null && contentAdapter?.data!![i]!!.getAct_id() == eventBean.id) {
                    contentAdapter?.data!![i]?.setIs_actpack(eventBean.action == "action_add")
                    contentAdapter?.notifyItemChanged(contentAdapter?.headerLayoutCount!! + i)
                }
            }
        }


    }

    /**
     * Ends the subscription opened at the end of init.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

}
