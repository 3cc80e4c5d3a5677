/*
 * Renders a questionnaire in a RecyclerView: one header row built from the ProfileInfo itself,
 * then one row per ProfileOrder question. setQuestData supplies the data and rebinds.
 * getItemViewType marks position 0 as the header (type 0) and the rest as questions (type 1), and
 * onCreateViewHolder inflates the matching layout. For each question, onBindViewHolder builds a
 * single-choice RadioGroup, a multi-choice CheckBox list or a text-only answer, depending on the
 * order's product name. It writes the user's answers back into that same ProfileOrder through
 * setLabels and setCreateTime, so the caller reads results from the objects it passed in.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.ProfileInfo;
import com.galriren.ingamelibrary.bean.ProfileInfo.ProfileOrder;
import com.galriren.ingamelibrary.bean.ProfileInfo.ProfileTag;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Source of the header row's texts, and of the question list that getItemCount counts.
     */
    private ProfileInfo questData;
    /**
     * Question list taken from questData; the adapter position minus headerCount indexes into it.
     */
    private List<ProfileOrder> questItems;
    private Context context;
    /**
     * Number of rows placed before the questions. With 1, adapter position p maps to questItems
     * index p - 1.
     */
    private int headerCount = 1;


    public QuestAdapter(Context context) {
        List<String> labels= new ArrayList<>();
        this.context = context;
    }


    public void setFooterListener(QuestFooterListener _questFooterListener) {
    }

    public void setVoteListener(QuestVoteListener _questVoteListener) {
    }

    public void setHeaderListener(QuestHeaderListener _questHeaderListener) {
    }

    public void setQuestData(ProfileInfo data) {

        // data must be non-null, because getOrders is called on it directly.
        this.questData = data;
        questItems = data.getOrders();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (questData == null || questData.getOrders() == null || questData.getOrders().size() == 0) {
            return 0;
        } else {
            // The header is counted only when there is at least one question, so empty data shows
            // nothing at all; 5 orders give 6 rows.
            return questData.getOrders().size() + headerCount;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a question; with headerCount 1, only position 0 is a
        // header.
        if (headerCount == 0) {
            return 1;
        } else {
            if (headerCount > position) {
                return 0;   //header
            } else {
                return 1;
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Stops RecyclerView from reusing this holder for another position, since each bind
        // attaches TextWatchers and listeners tied to one order to its views.
        holder.setIsRecyclable(false);
        if (holder instanceof QuestHeaderViewHolder) {
            QuestHeaderViewHolder questHeaderViewHolder = (QuestHeaderViewHolder) holder;
            questHeaderViewHolder.titleText.setText(questData.getAvatarUrl());
            questHeaderViewHolder.contentText.setText(questData.getGender());
            questHeaderViewHolder.titleText.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getQuestTextColor()));
            questHeaderViewHolder.contentText.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getQuestTextColor()));
        } else if (holder instanceof QuestViewHolder) {
            final ProfileOrder order = questItems.get(position - headerCount);
            QuestViewHolder questViewHolder = (QuestViewHolder) holder;
            // Drops the option group an earlier bind inserted at index 1, so rebinding the same
            // holder does not stack a second group.
            if (questViewHolder.answerContainer.getChildAt(1) instanceof RadioGroup || questViewHolder.answerContainer.getChildAt(1) instanceof LinearLayout) {
                questViewHolder.answerContainer.removeViewAt(1);
            }
            // The free-text field shows for product name "2" and for any order whose pay time is
            // not "0". It is prefilled from the stored create time, or cleared so earlier text in
            // the view does not linger.
            if(order.getProductName().equals("2") || !order.getPayTime().equals("0")) {
                questViewHolder.reasonEdit.setVisibility(View.VISIBLE);
                Logger.log("votetext.getReason()" + order.getCreateTime());
                if (StringUtils.isNotEmpty(order.getCreateTime())) {
                    questViewHolder.reasonEdit.setText(order.getCreateTime());
                } else {
                    questViewHolder.reasonEdit.setText("");
                }
            } else {
                questViewHolder.reasonEdit.setVisibility(View.GONE);
            }
            questViewHolder.titleText.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getQuestTextColor()));
            questViewHolder.answerContainer.setBackgroundColor(Color.parseColor(GameConfig.imgAndFontInfo.getQuestBackgroundColor()));

            // Product name "0" is a single-choice question, "1" is a multi-choice question, and
            // any other value is a text-only question.
            if(order.getProductName().equals("0")) {
                questViewHolder.titleText.setText(buildTitle(position, order.getOrderId(), order.getPrice()));
                questViewHolder.reasonEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // For choice questions, the typed text is saved only while pay time is
                        // "1".
                        if(order.getPayTime().equals("1")) {
                            order.setCreateTime(editable.toString());
                        }
                    }
                });
                List<ProfileTag> tags = order.getTags();
                if (tags != null && tags.size() > 0) {
                    List<String> labels = order.getLabels();
                    RadioGroup radioGroup = new RadioGroup(context);
                    radioGroup.setOrientation(RadioGroup.VERTICAL);
                    for (int i = 0; i < tags.size(); i++) {
                        RadioButton radioButton = new RadioButton(context);
                        radioButton.setText(tags.get(i).getLabel());
                        radioButton.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getQuestTextColor()));
                        radioButton.setTextSize(13f);
                        // The button id is its index, so the checkedId passed to the change
                        // listener below is the chosen option's index.
                        radioButton.setId(i);
                        if(labels != null && labels.size() > 0) {
                            if(StringUtils.isNotEmpty(labels.get(0))) {
                                // labels holds the saved answer as an index string; with labels
                                // ["2"] the third button starts checked. A non-numeric entry makes
                                // parseInt throw NumberFormatException.
                                if (i == Integer.parseInt(labels.get(0))) {
                                    radioButton.setChecked(true);
                                }
                            }
                        }
                        radioGroup.addView(radioButton, i);
                    }
                    // Inserted at index 1 of the container, the slot the removal step above clears
                    // on the next bind.
                    questViewHolder.answerContainer.addView(radioGroup, 1);
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // A single choice replaces the whole label list with a one-element
                            // list holding the new index.
                            List<String> labels = new ArrayList<>();
                            labels.add(String.valueOf(checkedId));
                            order.setLabels(labels);
                        }
                    });
                }

            } else  if (order.getProductName().equals("1")) {
                questViewHolder.titleText.setText(buildTitle(position, order.getOrderId(), order.getPrice()));
                questViewHolder.reasonEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if(order.getPayTime().equals("1")){
                            order.setCreateTime(editable.toString());
                        }
                    }
                });
                List<ProfileTag> tags = order.getTags();
                if (tags != null && tags.size() > 0) {
                    LinearLayout checkGroup = new LinearLayout(context);
                    checkGroup.setOrientation(LinearLayout.VERTICAL);
                    checkGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

                    List<String> labels = order.getLabels();

                    for (int i = 0; i < tags.size(); i++) {
                        CheckBox checkBox = new CheckBox(context);

                        checkBox.setId(i);
                        checkBox.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getQuestTextColor()));
                        checkBox.setTextSize(13f);
                        checkBox.setText(tags.get(i).getLabel());
                        // Every option whose index string appears anywhere in labels starts
                        // checked; for example, labels ["0","2"] checks the first and third boxes.
                        if(labels != null && labels.size() > 0) {
                            for(int n = 0; n <labels.size(); n++){
                                if(String.valueOf(i).equals(labels.get(n))){
                                    checkBox.setChecked(true);
                                }
                            }
                        }
                        // The listener is attached after the initial setChecked, so restoring
                        // saved answers does not run updateSelection and add the same ids again.
                        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // When updateSelection refuses a new check because the limit is
                                // reached, the box is turned back off. That call fires this
                                // listener again with false, which removes the id only if it is in
                                // the list.
                                if(!updateSelection(order, String.valueOf(compoundButton.getId()), b)) {
                                    checkBox.setChecked(false);
                                }
                            }
                        });
                        checkGroup.addView(checkBox);
                    }
                    questViewHolder.answerContainer.addView(checkGroup, 1);
                }

            } else {
                questViewHolder.titleText.setText(buildTitle(position, order.getOrderId(), order.getPrice()));
                // Text-only questions always show the field and always save its text, whatever the
                // pay time.
                questViewHolder.reasonEdit.setVisibility(View.VISIBLE);
                questViewHolder.reasonEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        order.setCreateTime(editable.toString());
                    }
                });
            }
        }
    }

    /**
     * Builds the question heading from the adapter position, which already counts the header. The
     * first question (position 1) with title "Name" gives "Q1：Name", and a status of "1" appends
     * "※".
     */
    private String buildTitle(int position, String title, String status) {
        String titleStr = "Q" + (position) + "：" + title;
        if(status.equals("1")){
            titleStr = titleStr + "※";
        }
        Logger.log("titleStr:" + titleStr);
        return titleStr;
    }

    /**
     * Fills a message template by replacing every "N" with count: "pick N" with count "3" becomes
     * "pick 3". Empty text yields an empty string.
     */
    private String formatContent(String text, String count) {
        if (StringUtils.isEmpty(text)) return "";
        if (text.contains("N")) {
            return text.replace("N", count);
        }
        return text;
    }

    /**
     * Records one checkbox change in the order's labels, and returns false only when a new check
     * is refused.
     */
    private boolean updateSelection(ProfileOrder data, String id, boolean isChecked) {
        if (isChecked) {
            //選中時
            List<String> selectId;
            if (data.getLabels() != null) {
                selectId = data.getLabels();
                //檢查標籤數量
                if (StringUtils.isNotEmpty(data.getStatus())) {
                    if (selectId.size() >= Integer.parseInt(data.getStatus())) {
                        ToastUtil.showToast(context, formatContent(LanguageUtil.getValue("1605"), data.getStatus()));
                        return false;
                    }
                }
            } else {
                selectId = new ArrayList<>();
            }
            // Adds the id to the stored list, or to a new list if none was stored, and saves it
            // back on the order.
            selectId.add(id);
            data.setLabels(selectId);
        } else {
            //沒選中時
            if (data.getLabels() != null) {
                List<String> selectId = data.getLabels();
                // Removes only the first matching id. The break ends the for-each loop before it
                // advances over a list changed during iteration, which would throw
                // ConcurrentModificationException.
                for (String itemId : selectId) {
                    if (itemId.equals(id)) {
                        selectId.remove(itemId);
                        break;
                    }
                }
            }
        }
        return true;
    }


    /**
     * View type 0 gets the header layout and type 1 gets the question layout, matching
     * getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.item_quest_header_layout, parent, false);
            return new QuestHeaderViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.item_quest_layout, parent, false);
            return new QuestViewHolder(view);
        }

        return null;
    }

    /**
     * Holds the header's title and content views, which onBindViewHolder fills with the
     * ProfileInfo's avatar URL and gender values.
     */
    static class QuestHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, contentText;

        public QuestHeaderViewHolder(View view) {
            super(view);
            LinearLayout headerLayout = view.findViewById(IdRes.item_quest_header_rl);
            titleText = view.findViewById(IdRes.item_quest_header_title_tv);
            contentText = view.findViewById(IdRes.item_quest_header_content_tv);


        }

    }

    /**
     * answerContainer receives generated option groups at index 1, and reasonEdit is the free-text
     * answer field.
     */
    static class QuestViewHolder extends RecyclerView.ViewHolder {
        LinearLayout answerContainer;
        TextView titleText;
        EditText reasonEdit;

        public QuestViewHolder(View view) {
            super(view);
            answerContainer = view.findViewById(IdRes.item_quest_rl);
            titleText = view.findViewById(IdRes.item_quest_title_tv);
            reasonEdit = view.findViewById(IdRes.item_quest_reason_edt);
        }

    }

    public interface QuestHeaderListener {

    }

    public interface QuestFooterListener {

    }

    public interface QuestVoteListener {

    }
}
