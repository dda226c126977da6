/*
 * Renders the content of one of thirty Compose row slots, mostly text labels and a few with a
 * leading icon and spacer, chosen by an index fixed at construction. The constructor stores
 * classId, the only state, and it never changes. Each invoke casts its three arguments, checks the
 * change mask and the composer's skipping flag, and then either emits that variant's content or
 * skips the group. It always returns Unit.INSTANCE. ComposableSingletons$MainActivityKt wraps
 * variants 0 and 1 in shared lambdas, so changing those two labels changes what those singletons
 * show.
 */
package app.zaldebex.player;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Actual_jvmKt;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.geometry.RectKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.DpKt;
import androidx.core.app.NavUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * A three-argument Compose content lambda (row scope, composer, change mask) whose one instance
 * field picks the content. Several variants render identical output, so one label can be changed
 * without touching its duplicates.
 */
public final class ComposableTextLambda implements Function3 {
   // Selects which button content this lambda renders.
   public final int classId;

   /**
    * Any int is accepted; values outside 0 to 28, negatives included, reach the default branch and
    * render "Annuler".
    */
   public ComposableTextLambda(int classId) {
      this.classId = classId;
   }

   /**
    * Every branch runs the same steps and differs only in what it emits. It casts the arguments,
    * which throws ClassCastException for a wrong type and NullPointerException when unboxing a
    * null mask. It touches the scope only to reject null, decides between rendering and skipping,
    * and returns Unit.INSTANCE.
    */
   @Override
   public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
      // Fetched once for all branches, but only variants 4, 10, 12 and 22 use it, to build the
      // size and width modifiers for their icon and spacer.
      Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
      Object result;
      // Cases 0 to 28 are listed explicitly, so adding a variant means adding a case here;
      // otherwise the new index silently falls into the default branch.
      switch (this.classId) {
         case 0: {
            // The receiver must be RowScopeInstance; any other RowScope implementation fails this
            // cast before anything is drawn.
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            // Worked mask values: 16 gives 16 & 17 = 16, so the group is skipped if the composer
            // is skipping. 17 gives 17, 0 gives 0 and 6 gives 0, and all three of those render.
            int changed = (Integer)changedArg;
            // The scope is not used further; this call only makes a null scope throw
            // NullPointerException.
            scope.getClass();
            // Skip recomposition when nothing changed and the composer allows skipping.
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               // Only the text is given; every other parameter is left at its default. The
               // trailing 131070 is shared by every plain label in this switch.
               TextKt.Text__4IGK_g("← RETOUR", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               // Skipping consumes the group so the composer stays aligned with what was emitted
               // before.
               composer.skipToGroupEnd();
            }

            // The result is always Unit.INSTANCE; the lambda is called for what it emits.
            result = Unit.INSTANCE;
            break;
         }
         // Variant 1, wrapped by the second shared singleton, shows "Plus tard".
         case 1: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Plus tard", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Mixed-case "Retour" without an arrow, unlike variants 0 and 11.
         case 2: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Retour", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Same output as variants 13 and 14.
         case 3: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Fermer", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Variant 4 draws an icon limited by an 18.0F size modifier, then a 4.0F-wide spacer,
         // then "LIRE". The row lays these out in the order they are emitted.
         case 4: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               // This icon passes a size modifier, and its trailing ints are 432 and 8. Variants
               // 10, 12 and 22 pass null there and use 48 and 12.
               IconKt.Icon_ww6aTOc_2(DpKt.getPlayArrow(), null, SizeKt.size_3ABfNKs(companion, 18.0F), 0L, composer, 432, 8);
               OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 4.0F));
               TextKt.Text__4IGK_g("LIRE", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Variants 5 and 6 render the same bold "Paramètres".
         case 5: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               // Passing FontWeight.Bold comes with 196614 and 131038 here, where plain labels use
               // 6 and 131070.
               TextKt.Text__4IGK_g("Paramètres", null, 0L, 0L, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196614, 0, 131038);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         case 6: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Paramètres", null, 0L, 0L, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196614, 0, 131038);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Variant 7 sets both a bold weight and a font size from NavUtils.getSp(18); its trailing
         // values, 199686 and 131030, differ again from the bold-only variants.
         case 7: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               FontWeight weight = FontWeight.Bold;
               TextKt.Text__4IGK_g("Login & Save", null, 0L, NavUtils.getSp(18), weight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199686, 0, 131030);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // The colour is read from LocalColorScheme through the composer on every render, so the
         // label takes the current theme's primary colour.
         case 8: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Access Saved Playlists", null, ((ColorScheme)composer.consume(ColorSchemeKt.LocalColorScheme)).primary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Upper-case "FERMER", as in variants 16, 17 and 20; variants 3, 13 and 14 use "Fermer".
         case 9: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("FERMER", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Variant 10 draws the icon from DpKt.getPlayArrow() with no size modifier, then an
         // 8.0F-wide spacer, then "REGARDER".
         case 10: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               IconKt.Icon_ww6aTOc_2(DpKt.getPlayArrow(), null, null, 0L, composer, 48, 12);
               OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 8.0F));
               TextKt.Text__4IGK_g("REGARDER", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Same output as variant 0.
         case 11: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("← RETOUR", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Variant 12 puts the icon from RectKt.getRefresh() and an 8.0F spacer before
         // "RÉESSAYER". Variant 18 shows the same word without an icon.
         case 12: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               IconKt.Icon_ww6aTOc_2(RectKt.getRefresh(), null, null, 0L, composer, 48, 12);
               OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 8.0F));
               TextKt.Text__4IGK_g("RÉESSAYER", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            // Like every other branch, this one leaves the switch with Unit.INSTANCE as its
            // result.
            break;
         }
         case 13: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Fermer", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Same output as variants 3 and 13.
         case 14: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Fermer", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Variant 15 uses the fixed Color.Red, so it ignores the theme. Variant 21 shows the same
         // text in the default colour.
         case 15: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               // Giving a colour comes with 390 and 131066 here; variant 21's plain call keeps 6
               // and 131070.
               TextKt.Text__4IGK_g("Désactiver les sous-titres", null, Color.Red, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 390, 0, 131066);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         case 16: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("FERMER", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Same output as variants 9, 16 and 20.
         case 17: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("FERMER", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Text-only counterpart of variant 12.
         case 18: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("RÉESSAYER", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Shows "DIAGNOSTIC" with all text parameters at their defaults.
         case 19: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("DIAGNOSTIC", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Same output as variants 9, 16 and 17.
         case 20: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("FERMER", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Same text as variant 15, but in the default colour.
         case 21: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Désactiver les sous-titres", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Variant 22 draws the icon from Actual_jvmKt.getAdd() and a 6.0F-wide spacer before
         // "AJOUTER".
         case 22: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               IconKt.Icon_ww6aTOc_2(Actual_jvmKt.getAdd(), null, null, 0L, composer, 48, 12);
               OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 6.0F));
               TextKt.Text__4IGK_g("AJOUTER", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // A long label with no width or overflow settings, so its wrapping is left to Text's
         // defaults and the space the row gives it.
         case 23: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Récupérer les playlists du portail", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Another long label, also with default wrapping.
         case 24: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Déverrouiller une playlist protégée", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Variant 25 takes the theme's error colour from LocalColorScheme at render time.
         case 25: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Supprimer", null, ((ColorScheme)composer.consume(ColorSchemeKt.LocalColorScheme)).error, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Variants 26 and 28 and the default branch all render "Annuler".
         case 26: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Annuler", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Shows "Déverrouiller".
         case 27: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Déverrouiller", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Same output as variant 26 and the default branch.
         case 28: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Annuler", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
            break;
         }
         // Catches every index not listed above, including negative ones, so an unknown classId
         // still renders "Annuler" instead of failing.
         default: {
            RowScopeInstance scope = (RowScopeInstance)scopeArg;
            ComposerImpl composer = (ComposerImpl)composerArg;
            int changed = (Integer)changedArg;
            scope.getClass();
            if ((changed & 17) != 16 || !composer.getSkipping()) {
               TextKt.Text__4IGK_g("Annuler", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
            } else {
               composer.skipToGroupEnd();
            }

            result = Unit.INSTANCE;
         }
      }

      // Every branch sets result to Unit.INSTANCE, so this value never depends on classId.
      return result;
   }
}
