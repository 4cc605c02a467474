package ch.ic21.kedo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ch.ic21.kedo.problemtree.ProblemTreeBuilder;
import ch.ic21.kedo.problemtree.TreeNode;

/**
 * Feedback screen, opened by a tap on the data-speed notification. It lists the problem categories
 * of ProblemTreeBuilder; a tap on an entry with sub-entries lists those. The close button finishes it.
 */
public class FeedbackActivity extends Activity {

    private ArrayAdapter<String> adapter;
    private TreeNode node;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.feedbackCategories);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TreeNode child = node.getChildren().get(position);
                if (child.hasChildren()) {
                    show(child);
                }
            }
        });
        findViewById(R.id.feedbackClose).setOnClickListener(new FinishOnClickListener(this));
        show(ProblemTreeBuilder.buildRoot());
    }

    private void show(TreeNode parent) {
        node = parent;
        adapter.clear();
        for (TreeNode child : parent.getChildren()) {
            adapter.add(child.getLabel());
        }
    }
}
