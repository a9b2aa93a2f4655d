/*
 * Lets the user pick an office. It loads a place list from office/search in onStart, shows the
 * stored current office from the "officeInfo" preferences, and offers a search mode that filters
 * the loaded list by text. The row listeners share the places list and find their entry by the
 * row's integer tag. Choosing a row copies that place's map into preferences, broadcasts
 * com.rensalia.chihaod.PlaceReceiver with a "from" extra and finishes the activity. Focus on
 * keywordInput enters search mode and the cancel text leaves it; both run the same set of
 * ViewPropertyAnimator moves, with flags reversed and positions measured against statusBarTop.
 */
package com.rensalia.chihaod.activity.office.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.DensityUtil;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.apptool.PreferencesWrapper;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class LocationSearchFragment extends BaseFragment2
{
    /**
     * The header search box stays disabled until enterSearchMode, so it takes no input while the
     * normal layout shows.
     */
    @ViewInject(parentId = R.id.headLayout, value = R.id.search_keyword)
    EditText searchInput;

    @ViewInject(parentId = R.id.headLayout, value = R.id.search_input_layout)
    private RelativeLayout searchInputLayout;

    @ViewInject(parentId = R.id.headLayout, value = R.id.search_cancel)
    private TextView cancelButton;

    @ViewInject(parentId = R.id.headLayout, value = R.id.back_layout)
    private RelativeLayout backLayout;

    @ViewInject(parentId = R.id.headLayout, value = R.id.leftImage)
    private Button leftButton;

    @ViewInject(parentId = R.id.headLayout, value = R.id.centerTitle)
    private TextView titleText;

    @ViewInject(R.id.lv_search)
    private RelativeLayout searchListLayout;

    @ViewInject(R.id.headLayout)
    private RelativeLayout headLayout;

    @ViewInject(R.id.lv_current_content)
    private LinearLayout currentOfficeLayout;

    /**
     * Its input type is TYPE_NULL, so it never takes typing. Gaining focus only switches into
     * search mode, where typing goes to searchInput.
     */
    @ViewInject(R.id.et_keyword)
    private EditText keywordInput;

    @ViewInject(R.id.search_content_layout)
    private LinearLayout searchResultLayout;

    @ViewInject(R.id.drop_layout)
    private LinearLayout dropLayout;

    @ViewInject(R.id.lv_content)
    private LinearLayout searchResultList;

    /**
     * Top of the window's visible frame, read lazily on the first mode change; 0 means not yet
     * read. The animators subtract it from screen positions to get y targets.
     */
    int statusBarTop = 0;

    /**
     * Raw maps, one per place, read by the "name" and "address" keys. onSuccess rebuilds the list,
     * and row tags index into it.
     */
    List places = new ArrayList();

    void setupListeners()
    {
        keywordInput.setInputType(InputType.TYPE_NULL);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        keywordInput.setOnFocusChangeListener(new SearchFocusListener(this));
        leftButton.setOnClickListener(new CloseClickListener(this));
        // Starts in normal mode, with the search input and cancel disabled and the left button
        // enabled, the same state exitSearchMode restores.
        searchInput.setEnabled(false);
        cancelButton.setEnabled(false);
        leftButton.setEnabled(true);
        cancelButton.setOnClickListener(new ExitSearchClickListener(this));
        // Shows the stored office before any network reply; onSuccess shows it again.
        showCurrentOffice();
    }

    /**
     * The "name" key decides visibility: without it, both the label and the row are hidden. The
     * row is inflated once into currentOfficeLayout. Later calls only rewrite its name and
     * address, so repeated calls from onSuccess add no duplicate rows.
     */
    public void showCurrentOffice()
    {
        PreferencesWrapper preferencesWrapper = PreferencesWrapper.open(getActivity(), "officeInfo");
        AQuery q = new AQuery(getActivity());
        if (!preferencesWrapper.contains("name"))
        {
            q.id(R.id.locationCurrentTxt).gone();
            q.id(R.id.lv_current_content).gone();
        }
        else
        {
            q.id(R.id.locationCurrentTxt).visible();
            q.id(R.id.lv_current_content).visible();

            if (currentOfficeLayout.getChildCount() == 0)
            {
                // location_item is the same layout the search rows use, so both are filled through
                // tv_name and tv_addr.
                View convertView = View.inflate(getActivity(), R.layout.location_item, null);
                AQuery holder = new AQuery(convertView);
                holder.id(R.id.tv_name).text(preferencesWrapper.getString("name", ""));
                holder.id(R.id.tv_addr).text(preferencesWrapper.getString("address", ""));
                convertView.setOnClickListener(new CurrentOfficeClickListener(this));
                currentOfficeLayout.addView(convertView);
            }
            else
            {
                AQuery holder = new AQuery(currentOfficeLayout);
                holder.id(R.id.tv_name).text(preferencesWrapper.getString("name", ""));
                holder.id(R.id.tv_addr).text(preferencesWrapper.getString("address", ""));
            }
        }
    }

    /**
     * Rebuilds the full, unfiltered list: it clears the container and adds one row per place. Each
     * row is tagged with its index, so SavedPlaceClickListener can fetch the map again; for
     * example, three places give rows tagged 0, 1 and 2.
     */
    public void showSearchResults()
    {
        searchResultList.removeAllViews();

        for (int i = 0; i < places.size(); i++)
        {
            View convertView = View.inflate(getActivity(), R.layout.location_item, null);
            AQuery holder = new AQuery(convertView);
            // Appending "" turns a null value into the text "null" instead of failing.
            holder.id(R.id.tv_name).text(((Map) places.get(i)).get("name") + "");
            holder.id(R.id.tv_addr).text(((Map) places.get(i)).get("address") + "");
            convertView.setTag(i);
            convertView.setOnClickListener(new SavedPlaceClickListener(this));
            searchResultList.addView(convertView);
        }
    }

    /**
     * Rebuilds searchResultLayout from the places whose name or address contains the trimmed
     * search text. An empty keyword matches every place, since contains("") is true. Tags keep the
     * index into places rather than the position among the shown rows, so matches at 0 and 2 give
     * rows tagged 0 and 2.
     */
    public void filterSearchResults()
    {
        searchResultLayout.removeAllViews();

        String keyWord = searchInput.getText().toString().trim();

        for (int i = 0; i < places.size(); i++)
        {
            View convertView = View.inflate(getActivity(), R.layout.location_item, null);
            // Matching is case-sensitive, and a place with a null name or address throws here.
            if (((Map) places.get(i)).get("name").toString().contains(keyWord) || ((Map) places.get(i)).get("address").toString().contains(keyWord))
            {
                AQuery holder = new AQuery(convertView);
                holder.id(R.id.tv_name).text(((Map) places.get(i)).get("name") + "");
                holder.id(R.id.tv_addr).text(((Map) places.get(i)).get("address") + "");
                convertView.setTag(i);
                convertView.setOnClickListener(new SearchResultClickListener(this));
                searchResultLayout.addView(convertView);
            }
        }
    }

    /**
     * Sends the PlaceReceiver broadcast with "from" taken from the argument OfficeActivity passed
     * in, or "0" when there is none, then finishes the activity. The chosen place is not put in
     * the intent; saveOfficeInfo stores it in preferences first.
     */
    void sendPlaceResult()
    {
        Intent intent = new Intent("com.rensalia.chihaod.PlaceReceiver");
        if (getArguments() != null && getArguments().containsKey("from"))
        {
            intent.putExtra("from", getArguments().getString("from"));
        }
        else
        {
            intent.putExtra("from", "0");
        }
        getActivity().sendBroadcast(intent);
        getActivity().finish();
    }

    /**
     * Measures statusBarTop if it is not read yet and swaps which header controls are enabled. It
     * then starts the animations: the drop layout falls off screen, the results panel rises to the
     * header, the title shrinks away, the search box fades in after a delay and the back area
     * fades out. Finally it focuses searchInput and asks the input method to show the keyboard.
     */
    public void enterSearchMode()
    {
        if (0 == statusBarTop)
        {
            readStatusBarTop();
        }
        searchInput.setEnabled(true);
        cancelButton.setEnabled(true);
        leftButton.setEnabled(false);
        animateDropLayout(true);
        animateContentLayout(false);
        animateTitle(false);
        animateSearchList(true);
        animateSearchBox(false);
        animateBackButton(true);
        // The focusable flags are set before requestFocus, because the request has no effect on a
        // view that cannot take focus.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(searchInput, 0);

    }

    /**
     * 读取状态栏的顶部高度
     */
    void readStatusBarTop()
    {
        Rect frame = new Rect();
        // The visible frame's top lies just below the status bar in screen coordinates. The
        // animators subtract it from getLocationOnScreen results to get their y targets.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarTop = frame.top;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.location_frament, container, false);
        ViewUtils.inject(this, view);
        // Zero duration hides the search box at once, so it only appears through animateSearchBox.
        ViewPropertyAnimator.animate(searchInputLayout).setDuration(0);
        ViewPropertyAnimator.animate(searchInputLayout).alpha(0);
        // No listeners are given here; setupListeners sets the left button's click instead.
        setupHeader(view, R.drawable.btn_back, "", "选择写字楼", 0, "", null, null);
        setupListeners();
        return view;
    }

    /**
     * Every success is handled the same way whatever the request code, and office/search is the
     * only request this class sends. The places list is replaced, and showSearchResults
     * immediately rebuilds the rows so their tags match the new list.
     */
    @Override
    protected void onSuccess(int requestCode, ResultObject resultObj)
    {
        showCurrentOffice();

        places.clear();
        places.addAll(resultObj.getListMap());
        showSearchResults();
    }

    /**
     * Mirror of enterSearchMode: each animator gets the opposite flag, the controls return to
     * their normal enabled state, focus leaves searchInput and the keyboard is hidden.
     * Precondition: enterSearchMode has already run, because animateTitle(true) reads the offset
     * it stored.
     */
    public void exitSearchMode(View v)
    {
        if (0 == statusBarTop)
        {
            readStatusBarTop();
        }
        searchInput.setEnabled(false);
        cancelButton.setEnabled(false);
        leftButton.setEnabled(true);
        animateDropLayout(false);
        animateContentLayout(true);
        animateTitle(true);
        animateSearchList(false);
        animateSearchBox(true);
        animateBackButton(false);
        searchInput.clearFocus();

        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

    }

    /**
     * Sends an empty keyword; narrowing by text happens locally in filterSearchResults.
     */
    void searchOffices(String keyword)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", "");
        get(1, "office/search", params);
    }

    /**
     * Writes every entry of the chosen place into "officeInfo" as a string, so keys beyond name
     * and address are stored too. Keys missing from the new map keep their old values, and a null
     * value throws on toString. The commit runs before the broadcast and the finish.
     */
    public void saveOfficeInfo(Map map)
    {
        PreferencesWrapper preferencesWrapper = PreferencesWrapper.open(getActivity(), "officeInfo");

        Iterator<Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext())
        {
            Entry<String, Object> entry = it.next();
            preferencesWrapper.putString(entry.getKey(), entry.getValue().toString());
        }
        preferencesWrapper.commit();
        sendPlaceResult();
    }

    @Override
    protected void onFailure(int requestCode, ResultObject resultObj)
    {
        super.onFailure(requestCode, resultObj);
    }

    /**
     * With showIn true, dropLayout moves to the screen bottom and fades out. With false, it
     * returns to searchListLayout's screen top minus statusBarTop; for example, a list top at 300
     * px with a 50 px status bar gives y = 250.
     */
    void animateDropLayout(boolean showIn)
    {
        int[] initPo = new int[2];
        searchListLayout.getLocationOnScreen(initPo);
        int Top = initPo[1] - statusBarTop;
        com.lidroid.xutils.util.LogUtils.d("内容页面弹距离:" + Top + "视图高度" + dropLayout.getHeight());
        ViewPropertyAnimator.animate(dropLayout).setDuration(500);
        if (showIn)
        {
            ViewPropertyAnimator.animate(dropLayout).y((float) HcdApplication.screenHeight);
            ViewPropertyAnimator.animate(dropLayout).alpha(0f);
        }
        else
        {
            ViewPropertyAnimator.animate(dropLayout).y((float) Top);
            ViewPropertyAnimator.animate(dropLayout).alpha(1.0f);
        }
    }

    /**
     * With showOut true, the results panel drops off screen and fades out. With false, it rises to
     * headLayout's screen top minus statusBarTop and becomes fully visible.
     */
    void animateContentLayout(boolean showOut)
    {
        int[] initPo = new int[2];
        headLayout.getLocationOnScreen(initPo);
        int Top = initPo[1] - statusBarTop;
        ViewPropertyAnimator.animate(searchResultLayout).setDuration(500);
        if (showOut)
        {
            ViewPropertyAnimator.animate(searchResultLayout).y((float) HcdApplication.screenHeight);
            ViewPropertyAnimator.animate(searchResultLayout).alpha(0);
        }
        else
        {
            ViewPropertyAnimator.animate(searchResultLayout).y((float) Top);
            ViewPropertyAnimator.animate(searchResultLayout).alpha(1.0f);
        }
    }

    /**
     * Hiding stores the title's current top in its tag under key ~0, shrinks it to half size and
     * moves it 20 dp above the top. Showing waits 200 ms, then restores full scale and the stored
     * y.
     */
    void animateTitle(boolean showIn)
    {
        int[] initPo = new int[2];
        titleText.getLocationOnScreen(initPo);
        int Top = initPo[1] - statusBarTop;
        ViewPropertyAnimator.animate(titleText).setDuration(200);
        if (showIn)
        {
            ViewPropertyAnimator.animate(titleText).setStartDelay(200);
            ViewPropertyAnimator.animate(titleText).scaleX(1.0f);
            ViewPropertyAnimator.animate(titleText).scaleY(1.0f);
            // Parses the stored offset back; it throws if the hiding branch has not stored one
            // yet.
            int topy = Integer.parseInt(titleText.getTag(~0).toString());
            ViewPropertyAnimator.animate(titleText).y((float) topy);
        }
        else
        {
            ViewPropertyAnimator.animate(titleText).setStartDelay(0);
            // remember the title's offset so it can be moved back later
            titleText.setTag(~0, Top);
            ViewPropertyAnimator.animate(titleText).scaleX(0.5f);
            ViewPropertyAnimator.animate(titleText).scaleY(0.5f);
            ViewPropertyAnimator.animate(titleText).y((float) -DensityUtil.dpToPx(getActivity(), 20f));
        }
    }

    /**
     * With showIn true, the list fades out over 100 ms; with false, it fades back in.
     */
    void animateSearchList(boolean showIn)
    {
        ViewPropertyAnimator.animate(searchListLayout).setDuration(100);
        if (showIn)
        {
            ViewPropertyAnimator.animate(searchListLayout).alpha(0);
        }
        else
        {
            ViewPropertyAnimator.animate(searchListLayout).alpha(1.0f);
        }
    }

    /**
     * On entering search the box fades in 200 ms after the title starts shrinking; on leaving it
     * shrinks to 0.8 width and fades out at once.
     */
    void animateSearchBox(boolean showIn)
    {
        ViewPropertyAnimator.animate(searchInputLayout).setDuration(200);
        if (showIn)
        {
            ViewPropertyAnimator.animate(searchInputLayout).setStartDelay(0);
            ViewPropertyAnimator.animate(searchInputLayout).scaleX(0.8f);
            ViewPropertyAnimator.animate(searchInputLayout).alpha(0);
        }
        else
        {
            ViewPropertyAnimator.animate(searchInputLayout).setStartDelay(200);
            ViewPropertyAnimator.animate(searchInputLayout).scaleX(1.0f);
            ViewPropertyAnimator.animate(searchInputLayout).alpha(1.0f);
        }
    }

    /**
     * The back area fades out immediately on entering search and fades back in after 200 ms on
     * leaving, in step with the title's delayed return.
     */
    void animateBackButton(boolean showIn)
    {
        ViewPropertyAnimator.animate(backLayout).setDuration(100);
        if (showIn)
        {
            ViewPropertyAnimator.animate(backLayout).setStartDelay(0);
            ViewPropertyAnimator.animate(backLayout).alpha(0);
        }
        else
        {
            ViewPropertyAnimator.animate(backLayout).setStartDelay(200);
            ViewPropertyAnimator.animate(backLayout).alpha(1.0f);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The list is fetched again each time the fragment starts.
        searchOffices("");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
