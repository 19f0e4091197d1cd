/*
 * A client screen lists the spawn biomes of one mob inside a fixed 320×240 window centred on the
 * screen, with a header, a scrollable list and a footer holding a close button. Every frame,
 * render recomputes the window origin from the current screen size and draws rows starting at the
 * index held in scroll. mouseScrolled moves that index within bounds that it derives from the same
 * list height. Each biome id is shown by its translated name if one exists, otherwise by its path
 * with underscores turned into spaces. Entries outside the minecraft namespace get a different
 * colour and a right-aligned namespace tag.
 */
package com.yourname.renriquestboard.gui;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public class BiomeListScreen extends Screen {

    private final Screen parent;
    private final String mobName;
    private final List<String> biomes;
    /**
     * Index into biomes of the first visible row; mouseScrolled keeps it between 0 and
     * biomes.size() minus the visible row count.
     */
    private int scroll = 0;

    /**
     * Layout sizes in pixels; render and mouseScrolled both derive the list height from WIN_H,
     * HDR_H and FTR_H, so changing one changes both.
     */
    private static final int WIN_W = 320;
    private static final int WIN_H = 240;
    private static final int HDR_H = 32;
    private static final int FTR_H = 34;
    private static final int ROW_H = 13;
    private static final int PAD = 8;
    private static final int SB_W = 5;

    /**
     * Colours are ARGB ints, with the alpha byte first.
     */
    private static final int C_OVERLAY   = 0xC0000000;
    private static final int C_WIN       = 0xFF0D1820;
    private static final int C_BORDER    = 0xFF44AADD;
    private static final int C_BORDER2   = 0xFF1A5080;
    private static final int C_HDR       = 0xFF081420;
    private static final int C_HDR_LINE  = 0xFF44AADD;
    private static final int C_FTR       = 0xFF060E14;
    private static final int C_ROW_EVEN  = 0xFF0A1820;
    private static final int C_ROW_ODD   = 0xFF0D1E28;
    private static final int C_ROW_HOV   = 0xFF183244;
    private static final int C_VANILLA   = 0xFF66EE88;
    private static final int C_MOD       = 0xFF66CCFF;
    private static final int C_NS        = 0xFF336688;
    private static final int C_SCROLLBG  = 0xFF040C10;
    private static final int C_SCROLLFG  = 0xFF2266AA;

    public BiomeListScreen(Screen parent, String mobName, List<String> biomes) {
        super(Component.empty());
        this.parent   = parent;
        this.mobName  = mobName;
        this.biomes   = biomes;
    }

    @Override
    protected void init() {
        int wx = (width  - WIN_W) / 2;
        int wy = (height - WIN_H) / 2;
        // The button sits inside the footer: its top is wy + 240 - 34 + 7 = wy + 213 and it is 20
        // px high, ending 7 px above the window bottom.
        addRenderableWidget(Button.builder(
                Component.literal("✖  閉じる"),
                b -> onClose())
            .bounds(wx + PAD, wy + WIN_H - FTR_H + 7, WIN_W - PAD * 2, 20)
            .build());
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        int wx = (width  - WIN_W) / 2;
        int wy = (height - WIN_H) / 2;

        // The whole screen is painted opaque first, because the blurred background is switched off
        // below.
        g.fill(0, 0, width, height, 0xFF111111);
        g.fill(wx-2, wy-2, wx+WIN_W+2, wy+WIN_H+2, C_BORDER2);
        g.fill(wx-1, wy-1, wx+WIN_W+1, wy+WIN_H+1, C_BORDER);
        g.fill(wx,   wy,   wx+WIN_W,   wy+WIN_H,   C_WIN);

        // ヘッダー
        g.fill(wx, wy, wx+WIN_W, wy+HDR_H, C_HDR);
        g.fill(wx, wy+HDR_H-1, wx+WIN_W, wy+HDR_H, C_HDR_LINE);
        String title = "§b✦  " + mobName;
        g.drawCenteredString(font, Component.literal(title), wx + WIN_W/2, wy + 6, 0xFFFFFFFF);

        String sub = biomes.isEmpty()
            ? "§cバイオーム情報なし"
            : "§7スポーンバイオーム §b" + biomes.size() + "§7 件";
        g.drawCenteredString(font, Component.literal(sub), wx + WIN_W/2, wy + 19, 0xFFAAAAAA);

        // リスト描画エリア
        int listTop    = wy + HDR_H + 2;
        int listBottom = wy + WIN_H - FTR_H - 2;
        int listH      = listBottom - listTop;
        int listW      = WIN_W - PAD * 2;
        // This must stay equal to the visCount computed in mouseScrolled, or the scroll limit and
        // the drawn rows disagree.
        int visCount   = listH / ROW_H;

        g.fill(wx+PAD, listTop, wx+WIN_W-PAD, listBottom, 0xFF070F16);

        if (biomes.isEmpty()) {
            g.drawCenteredString(font,
                Component.literal("§7このMOBはバイオームスポーンしません"),
                wx + WIN_W/2, listTop + listH/2 - 4, 0xFF666666);
            g.drawCenteredString(font,
                Component.literal("§8（ダンジョン・構造物スポーン専用）"),
                wx + WIN_W/2, listTop + listH/2 + 8, 0xFF444444);
        } else {
            // end is capped by the list size, so the last page may show fewer than visCount rows.
            int end = Math.min(scroll + visCount, biomes.size());
            for (int i = scroll; i < end; i++) {
                String bid  = biomes.get(i);
                // An id without a colon is treated as namespace minecraft with the whole id as its
                // path.
                String ns   = bid.contains(":") ? bid.split(":")[0] : "minecraft";
                String path = bid.contains(":") ? bid.split(":")[1] : bid;
                boolean isMod = !bid.startsWith("minecraft:");

                // 翻訳キー試行 → path整形の順
                String transKey = "biome." + ns + "." + path;
                // For example, minecraft:cherry_grove looks up biome.minecraft.cherry_grove and,
                // if that key is missing, falls back to the text cherry grove.
                String bname = I18n.exists(transKey)
                    ? I18n.get(transKey)
                    : path.replace('_', ' ');

                // Rows are placed relative to scroll, so item scroll is always drawn at listTop.
                int ry = listTop + (i - scroll) * ROW_H;
                boolean hov = mx >= wx+PAD && mx < wx+PAD+listW
                           && my >= ry    && my < ry+ROW_H;

                // Stripe parity uses the absolute index i, so each biome keeps its stripe colour
                // while the list scrolls.
                int rowBg = hov ? C_ROW_HOV : (i % 2 == 0 ? C_ROW_EVEN : C_ROW_ODD);
                g.fill(wx+PAD, ry, wx+PAD+listW, ry+ROW_H, rowBg);

                int txtColor = isMod ? C_MOD : C_VANILLA;
                String bullet = isMod ? "§b◆ " : "§a◆ ";
                g.drawString(font, bullet + bname, wx+PAD+4, ry+3, txtColor, false);

                if (isMod) {
                    String nsLabel = "[" + ns + "]";
                    // The tag is right-aligned to 2 px inside the list's right edge, using the
                    // font's measured width.
                    int nsX = wx+PAD+listW - font.width(nsLabel) - 2;
                    g.drawString(font, Component.literal(nsLabel)
                        .withStyle(ChatFormatting.DARK_AQUA), nsX, ry+3, C_NS, false);
                }

                // The thin separator is drawn under every visible row except the last one.
                if (i < end-1)
                    g.fill(wx+PAD+2, ry+ROW_H-1, wx+PAD+listW-2, ry+ROW_H, C_ROW_EVEN);
            }

            // スクロールバー
            if (biomes.size() > visCount) {
                int sbX  = wx + WIN_W - PAD - SB_W;
                // The thumb scales with the visible share of the list, but never drops below 14
                // px; with 26 biomes it is 170 * 13 / 26 = 85 px.
                int sbH  = Math.max(14, listH * visCount / biomes.size());
                // With 26 biomes the largest scroll is 13, giving sbY = listTop + 85 * 13 / 13 =
                // listTop + 85, so the thumb ends exactly at listBottom.
                int sbY  = listTop + (listH - sbH) * scroll / Math.max(1, biomes.size() - visCount);
                g.fill(sbX, listTop, sbX + SB_W, listBottom, C_SCROLLBG);
                g.fill(sbX + 1, sbY, sbX + SB_W - 1, sbY + sbH, C_SCROLLFG);
            }
        }

        // フッター
        g.fill(wx, wy+WIN_H-FTR_H, wx+WIN_W, wy+WIN_H-FTR_H+1, C_HDR_LINE);
        g.fill(wx, wy+WIN_H-FTR_H+1, wx+WIN_W, wy+WIN_H, C_FTR);

        // super.render draws the close button after the custom fills, so the button appears on top
        // of them.
        super.render(g, mx, my, pt);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // This must equal the list height used in render: 240-32-34-4 = 170 px, and 170/13 = 13
        // rows.
        int listH = WIN_H - HDR_H - FTR_H - 4;
        int visCount = listH / ROW_H;
        // A negative sy (wheel down) moves one row further; with 20 biomes and 13 visible rows,
        // scroll stops at 7. A short list clamps to 0.
        if (sy < 0) scroll = Math.min(scroll+1, Math.max(0, biomes.size()-visCount));
        else        scroll = Math.max(0, scroll-1);
        return true;
    }

    @Override protected void renderBlurredBackground(float partialTick) {}
    /**
     * Closing reopens the screen that opened this one instead of returning to the game.
     */
    @Override public void onClose() { Minecraft.getInstance().setScreen(parent); }
    @Override public boolean isPauseScreen() { return false; }
}
