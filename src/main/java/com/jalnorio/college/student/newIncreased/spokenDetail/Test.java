/*
 * Provides sample data for the detail screen: isTesting returns true unconditionally, and
 * getUIModel builds a UIModel through its Builder, with fixed sub-scores, a total of 78.59 and ten
 * list items.
 */
package com.jalnorio.college.student.newIncreased.spokenDetail;

import java.util.ArrayList;
import java.util.List;

class Test {

    static boolean isTesting() {
        return true;
    }

    static UIModel getUIModel() {

        UIModel.Builder builder = new UIModel.Builder();

        builder.sound(.823)
                .tone(.423)
                .consonant(0.423)
                .vowel(0.123)
                .soundPronunciation(0.123)

                .score(78.59)
                .integrity(0.5123)
                .fluency(0.5123)
                .standard(0.5123)
                .accuracy(0.5123);

        List<UIModel.SpokenItem> items = new ArrayList<>();

        UIModel.SpokenItem item;

        // Creates ten items whose content ends with the loop index, 0 through 9, and whose score
        // is 9.999. No speak flags are set, so these items keep whatever defaults SpokenItem
        // provides.
        for (int i = 0; i < 10; i++) {

            item = new UIModel.SpokenItem();

            item.setContent("qweertyuiopasfghjg的地方agdaah哈ssssssssh好" + i);

            item.setScore(9.999);

            items.add(item);
        }

        builder.spokenItems(items);

        return builder.build();
    }
}
