package com.eltetix.ivattenfall.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.Stack;

/**
 * Renders the lists of the consent texts: every li of a ul starts a line with a bullet, every li
 * of an ol a line with its number. Newer Android versions draw ul/li themselves and hand only the
 * remaining tags (ol) to this handler.
 */
public class HtmlListTagHandler implements Html.TagHandler {

    /**
     * One entry per open list: 0 for a ul, else the number of the next item of an ol.
     */
    private final Stack<Integer> lists = new Stack<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (opening) {
                lists.push(tag.equalsIgnoreCase("ul") ? 0 : 1);
            } else if (!lists.isEmpty()) {
                lists.pop();
            }
            startLine(output);
        } else if (tag.equalsIgnoreCase("li")) {
            startLine(output);
            if (opening) {
                // nested lists are indented two spaces per level
                for (int i = 1; i < lists.size(); i++) {
                    output.append("  ");
                }
                if (lists.isEmpty() || lists.peek() == 0) {
                    output.append("\u2022 ");
                } else {
                    int number = lists.pop();
                    output.append(number + ". ");
                    lists.push(number + 1);
                }
            }
        }
    }

    private void startLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }
}
