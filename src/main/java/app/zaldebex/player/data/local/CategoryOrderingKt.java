/*
 * Reconciles an incoming category list with stored category rows so the list follows the stored
 * arrangement. One static function builds an id-to-rank map from the stored rows, keeps only the
 * first category for each id, then stable-sorts the result by that rank.
 */
package app.zaldebex.player.data.local;

import app.zaldebex.player.data.model.Category;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;

public final class CategoryOrderingKt {
    // Removes duplicate ids and orders categories by their saved position; unsaved ones go last.
    public static final List<Category> preserveCategoryOrder(List<Category> categories, List<CategoryEntity> savedCategories) {
        // Stored rows are sorted by their order value and then renumbered 0, 1, 2 and so on, so
        // gaps in the stored values don't matter; if an id appears twice, toMap keeps the later
        // position.
        List<CategoryEntity> sortedSaved = CollectionsKt.sortedWith(savedCategories, new Comparator<CategoryEntity>() {
            @Override
            public final int compare(CategoryEntity first, CategoryEntity second) {
                return ComparisonsKt.compareValues(first.getOrder(), second.getOrder());
            }
        });
        Collection<Pair<String, Integer>> positionPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedSaved, 10));
        int position = 0;
        for (CategoryEntity entity : sortedSaved) {
            positionPairs.add(new Pair<>(entity.getCategoryId(), position));
            position++;
        }
        final Map<String, Integer> rankById = MapsKt.toMap(positionPairs);
        HashSet<String> seenIds = new HashSet<>();
        ArrayList<Category> distinctCategories = new ArrayList<>();
        for (Category category : categories) {
            // HashSet.add returns false for an id already seen, so only the first category with
            // each id survives.
            if (seenIds.add(category.getCategoryId())) {
                distinctCategories.add(category);
            }
        }
        // Unsaved ids rank as Integer.MAX_VALUE, and the sort is stable, so they keep their
        // incoming order after the saved ones. Example: saved A (order 2) and B (order 5) give A→0
        // and B→1; input [C, B, A, B] becomes [C, B, A], then [A, B, C].
        return CollectionsKt.sortedWith(distinctCategories, new Comparator<Category>() {
            @Override
            public final int compare(Category first, Category second) {
                Integer firstSaved = rankById.get(first.getCategoryId());
                int firstPosition = firstSaved != null ? firstSaved.intValue() : Integer.MAX_VALUE;
                Integer secondSaved = rankById.get(second.getCategoryId());
                return ComparisonsKt.compareValues(Integer.valueOf(firstPosition), Integer.valueOf(secondSaved != null ? secondSaved.intValue() : Integer.MAX_VALUE));
            }
        });
    }
}
