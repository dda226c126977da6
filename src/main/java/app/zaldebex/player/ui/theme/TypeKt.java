package app.zaldebex.player.ui.theme;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.core.app.NavUtils;

public abstract class TypeKt {
    public static final Typography Typography;

    static {
        FontWeight fontWeight = FontWeight.Normal;
        long sp = NavUtils.getSp(16);
        long sp2 = NavUtils.getSp(24);
        long sp3 = NavUtils.getSp((double) 0.5f);
        // The one style passed to Typography combines 16 sp, 24 sp and 0.5 sp with normal weight.
        TextStyle textStyle = new TextStyle(0L, sp, fontWeight, sp3, sp2, 16645977);
        Typography = new Typography(textStyle, 32255);
    }
}
