/*
 * Part of the picker replacement (not served): an item an options picker lists, by its text.
 */
package lib.widget.data;

public interface TextItem {
    String getText();
}
