/*
 * Flattens topics into one row list in which each topic takes a block of one header plus its
 * subtopics. locate, getItemCount and notifyChildItemChange all walk the topics and sum block
 * sizes on every call, so nothing is cached and row positions follow the current lists. courseId
 * travels into each subtopic row's click, so the unit screen gets all three ids.
 */
package com.dalterix.smartskill.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.activity.UnitDisplayActivity;
import com.smartskill.viewmodel.pojo.SubTopic;
import com.smartskill.viewmodel.pojo.TopicWithSubTopicPojo;

import java.util.ArrayList;

/** Coloured topic header rows, each followed by its subtopic rows; a subtopic row opens its unit. */
public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.RowHolder> {
    private static final int TYPE_TOPIC = 0;
    private static final int TYPE_SUB_TOPIC = 1;

    private final ArrayList<TopicWithSubTopicPojo> topics;
    private final int courseId;
    /**
     * Header colour strings cycled by topic index; each must parse with Color.parseColor, and an
     * empty array makes the modulo divide by zero.
     */
    private final String[] colors;

    public TopicsAdapter(ArrayList<TopicWithSubTopicPojo> topics, int courseId, String[] colors) {
        this.topics = topics;
        this.courseId = courseId;
        this.colors = colors;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    /** {topic index, subtopic index or -1 for the header} of a list position. */
    private int[] locate(int position) {
        // Example: with blocks of 3 and 4 rows, position 4 skips the first block (4 - 3 = 1) and
        // gives {1, 0}, while position 3 gives {1, -1}.
        for (int i = 0; i < topics.size(); i++) {
            int rows = topics.get(i).getSubTopicList().size() + 1;
            if (position < rows) {
                return new int[]{i, position - 1};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException();
    }

    public void notifyChildItemChange(int topicIndex, int subTopicIndex) {
        // Reverses locate: subTopicIndex + 1 skips the header, then earlier blocks are added;
        // blocks of 3 and 4 put topic 1, subtopic 2 at 3 + 3 = 6, and a subTopicIndex of -1
        // addresses the header.
        int position = subTopicIndex + 1;
        for (int i = 0; i < topicIndex; i++) {
            position += topics.get(i).getSubTopicList().size() + 1;
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (TopicWithSubTopicPojo topic : topics) {
            count += topic.getSubTopicList().size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_TOPIC : TYPE_SUB_TOPIC;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TOPIC ? R.layout.sk_item_topic : R.layout.sk_item_sub_topic;
        // Both row layouts need a TextView root, or this cast throws.
        return new RowHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        int[] at = locate(position);
        TopicWithSubTopicPojo topic = topics.get(at[0]);
        if (at[1] < 0) {
            holder.text.setText(topic.getName());
            // With 3 colours, topic index 4 uses colors[1].
            holder.text.setBackgroundColor(Color.parseColor(colors[at[0] % colors.length]));
            return;
        }
        SubTopic subTopic = topic.getSubTopicList().get(at[1]).getSubTopic();
        holder.text.setText(subTopic.getName());
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, subTopic.isCompleted() ? R.drawable.sk_ic_completed : 0, 0);
        holder.text.setOnClickListener(v -> v.getContext().startActivity(UnitDisplayActivity.getIntentUnitDisplayActivity(
                v.getContext(), (int) subTopic.getId(), topic.getId(), courseId)));
    }
}
