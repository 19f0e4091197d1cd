/*
 * Draws and drives the quest board screen, with four tabbed pages of quests, a scrollable list on
 * the left and a detail panel with three action buttons on the right. Each list or detail draw
 * re-reads the current page from the menu with `getPageQuests(currentPage)`, and `sel` and
 * `scroll` index into that page-local list. Tab and row clicks change `currentPage` and `sel`, and
 * `refresh` then syncs the buttons' visibility and enabled state. Accept and remove send a packet
 * carrying the board position and the quest's board index, then close the screen. `init` hides the
 * hotbar and `removed` shows it again; `removed` also discards the cached mob preview entity.
 */
package com.yourname.renriquestboard.gui;

import com.yourname.renriquestboard.event.ClientEvents;
import com.yourname.renriquestboard.network.packet.AcceptQuestPacket;
import com.yourname.renriquestboard.network.packet.RemoveQuestPacket;
import com.yourname.renriquestboard.quest.QuestData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Bound to `QuestBoardMenu`, which supplies the per-page quest lists, the modded mob pool size and
 * the board position used in packets.
 */
public class QuestBoardScreen extends AbstractContainerScreen<QuestBoardMenu> {

    // ── レイアウト定数 ────────────────────────────────
    private static final int GUI_W  = 500;
    /**
     * Total height leaves room for the 28px tab bar, the 20px header and the 276px panels that
     * start at y 50, with a 4px bottom margin (50 + 276 = 326).
     */
    private static final int GUI_H  = 330;

    // タブ
    private static final int TAB_BAR_Y  = 0;
    private static final int TAB_BAR_H  = 28;
    /**
     * With four tabs of 119px and 4px gaps starting at x 6, tabs begin at 6, 129, 252 and 375, and
     * the last ends at 494.
     */
    private static final int TAB_W      = 119;
    private static final int TAB_GAP    = 4;

    // ヘッダー
    private static final int HDR_Y      = 28;
    private static final int HDR_H      = 20;

    // 左リスト
    private static final int LST_TOP    = 50;
    private static final int LST_X      = 6;
    private static final int LST_W      = 210;
    private static final int LST_H      = 276;
    /**
     * Six rows of 46px fill the 276px list exactly, which is why `drawList` and `mouseScrolled`
     * both hard-code six visible rows; changing either constant breaks that match.
     */
    private static final int ROW_H      = 46;

    // 右詳細
    private static final int DET_X      = LST_X + LST_W + 6;
    private static final int DET_Y      = LST_TOP;
    /**
     * Works out to 272px: the detail panel starts at 222 (6 + 210 + 6) and keeps a 6px right
     * margin inside the 500px GUI.
     */
    private static final int DET_W      = GUI_W - DET_X - 6;
    private static final int DET_H      = LST_H;

    // ── 色 ────────────────────────────────────────
    private static final int C_BG       = 0xFF1A1008;
    private static final int C_PANEL    = 0xFF271808;
    private static final int C_SEP      = 0xFF0A0600;
    private static final int C_GOLD     = 0xFFD4A04A;
    // 行
    private static final int C_ROW_EVEN = 0xFF2A1A08;
    private static final int C_ROW_ODD  = 0xFF241508;
    private static final int C_ROW_HOV  = 0xFF3A2510;
    private static final int C_ROW_SEL  = 0xFF503218;
    private static final int C_ROW_DIV  = 0xFF150C04;
    // アイテム行ハイライト
    private static final int C_HL_ITEM  = 0x55FFD700;
    // Mob行ハイライト
    private static final int C_HL_MOB_V = 0x55FF4422;  // バニラ
    /**
     * Highlight colours carry a 0x55 alpha so they tint the row or panel behind them instead of
     * covering it.
     */
    private static final int C_HL_MOB_M = 0x55224488;  // MOD
    // 報酬hl
    private static final int C_HL_REW   = 0x3344FF88;
    // スクロールバー
    private static final int C_SCR_BG   = 0xFF0A0600;
    private static final int C_SCR_FG   = 0xFFD4A04A;
    // 詳細
    private static final int C_DET_HDR  = 0xFF0A0600;
    private static final int C_DIV      = 0xFF3A2510;
    // タブ - バニラMob
    private static final int C_TAB_V_ACT   = 0xFF3D2208;
    private static final int C_TAB_V_INACT = 0xFF1A0E04;
    private static final int C_TAB_V_TOP   = 0xFFD4A04A;
    // タブ - MOD
    private static final int C_TAB_M_ACT   = 0xFF0E2A40;
    private static final int C_TAB_M_INACT = 0xFF061420;
    private static final int C_TAB_M_TOP   = 0xFF44AADD;

    // ── 状態 ──────────────────────────────────────
    private int currentPage = 0; // 0=バニラ 1=MOD 2=C&M 3=料理
    /**
     * Living entity built from the selected mob quest's target id and reused across frames until
     * that id changes; it is discarded when the screen is removed.
     */
    private LivingEntity previewEntity = null;
    /**
     * Entity id that `previewEntity` was last built for; `mouseClicked` clears it on a selection
     * change so that `drawDetail` rebuilds the preview.
     */
    private String previewEntityId = "";
    // ── 状態 ──────────────────────────────────────
    private int sel    = -1;
    /**
     * Index of the first visible row, kept between 0 and `max(0, size - 6)` by `mouseScrolled`,
     * and reset to 0 on a page switch.
     */
    private int scroll = 0;

    private Button acceptBtn;
    private Button removeBtn;
    private Button biomeBtn;

    // ── JEI連携用フィールド ──────────────────────────────────────
    private ItemStack jeiDeliveryItemStack = ItemStack.EMPTY;
    /**
     * Set only when the detail panel draws a delivery item icon, in coordinates relative to
     * `leftPos` and `topPos`; otherwise null.
     */
    private Rect2i jeiDeliveryItemArea = null;
    /**
     * Receives `drawDetail`'s return value each frame, which is the fixed top of the button area,
     * not the measured content height.
     */
    private int lastContentBottomY = 0;

    /**
     * Pushing both label Y positions to `Integer.MAX_VALUE` moves the inherited title and
     * inventory labels off-screen, and `renderLabels` is also left empty.
     */
    public QuestBoardScreen(QuestBoardMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth  = GUI_W;
        this.imageHeight = GUI_H;
        this.inventoryLabelY = Integer.MAX_VALUE;
        this.titleLabelY     = Integer.MAX_VALUE;
    }

    // ══ 初期化 ════════════════════════════════════

    @Override
    protected void init() {
        // ホットバーを非表示
        ClientEvents.setHideHotbar(true);
        // Must run before the positions below, because `super.init` computes `leftPos` and
        // `topPos` from `imageWidth` and `imageHeight`.
        super.init();
        // `bottom` is the lower edge of the detail panel; the three 20px buttons stack at 72, 48
        // and 24 above it, leaving 4px gaps between them.
        int bx = leftPos + DET_X;
        int bottom = topPos + DET_Y + DET_H;

        biomeBtn = addRenderableWidget(Button.builder(
                Component.literal("§b▶ スポーンバイオームを確認"),
                b -> onOpenBiome()
        ).bounds(bx, bottom - 72, DET_W, 20).build());

        acceptBtn = addRenderableWidget(Button.builder(
                Component.literal("✔ 受諾する"),
                b -> onAccept()
        ).bounds(bx, bottom - 48, DET_W, 20).build());
        removeBtn = addRenderableWidget(Button.builder(
                Component.literal("✖ 削除する"),
                b -> onRemove()
        ).bounds(bx, bottom - 24, DET_W, 20).build());
        // `init` also runs again on a window resize, recreating the buttons, and `refresh`
        // reapplies visibility and enabled state for the selection that survives in the fields.
        refresh();
    }

    // ── ページインデックス換算 ────────────────────
    private List<QuestData> currentQuests() {
        // Fetched anew on each call rather than cached, so any change the menu makes to a page is
        // seen on the next draw or click.
        return menu.getPageQuests(currentPage);
    }

    // ══ ページ切り替え ════════════════════════════

    private void switchPage(int page) {
        // Clicking the tab that is already active keeps the current selection and scroll position.
        if (currentPage == page) return;
        currentPage = page;
        sel = -1;
        scroll = 0;
        refresh();
    }

    /** 毎フレーム呼ばれ、ボタンを詳細パネル下部に配置する */
    private void updateButtonPositions() {
        // Runs every frame after rendering, and leaves the buttons where they are when nothing
        // valid is selected; they are hidden in that case anyway.
        if (sel < 0) return;
        List<QuestData> qs = currentQuests();
        if (sel >= qs.size()) return;
        boolean isMob = qs.get(sel).getQuestType() == QuestData.QuestType.MOB;

        int bx = leftPos + DET_X;
        int bottom = topPos + DET_Y + DET_H;

        if (isMob) {
            removeBtn.setPosition(bx, bottom - 24);
            acceptBtn.setPosition(bx, bottom - 48);
            biomeBtn.setPosition(bx, bottom - 72);
        } else {
            removeBtn.setPosition(bx, bottom - 24);
            acceptBtn.setPosition(bx, bottom - 48);
            biomeBtn.setPosition(bx, bottom - 72);
        }
    }

    /**
     * `det` is true only for an in-range selection, so an empty page or a selection of -1 hides
     * every button.
     */
    private void refresh() {
        List<QuestData> qs = currentQuests();
        boolean det = sel >= 0 && sel < qs.size();
        acceptBtn.visible = det;
        removeBtn.visible = det;
        // The biome button appears only for MOB quests; item quests have no spawn biomes to show.
        biomeBtn.visible  = det && qs.get(sel).getQuestType() == QuestData.QuestType.MOB;
        if (det) {
            QuestData q = qs.get(sel);
            // Accept is disabled once a quest is accepted or completed, while remove stays enabled
            // whenever a quest is selected.
            acceptBtn.active = !q.isAccepted() && !q.isCompleted();
            if (biomeBtn.visible) {
                // Three known biomes give an aqua label ending "(3件)", while an empty list gives a
                // grey label marked as having no information.
                int cnt = q.getSpawnBiomes().size();
                biomeBtn.setMessage(Component.literal(
                        cnt > 0 ? "§b▶ スポーンバイオームを確認 §7(" + cnt + "件)"
                                : "§7▶ スポーンバイオームを確認 §8(情報なし)"));
            }
        }
    }

    // ══ 描画 ══════════════════════════════════════

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        renderBackground(g, mx, my, pt);
        // `super.render` calls `renderBg` to draw the panels first, then draws the widgets on top,
        // so the buttons sit above the detail panel.
        super.render(g, mx, my, pt);
        // 選択中クエストに合わせてボタン位置を更新
        updateButtonPositions();
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        // Later fills paint over earlier ones, so the outer background comes first and the list
        // and detail contents come last.
        int x = leftPos, y = topPos;

        // 外枠
        g.fill(x, y, x + GUI_W, y + GUI_H, C_BG);

        drawTabBar(g, x, y, mx, my);
        drawHeader(g, x, y);

        // 左リスト背景
        g.fill(x + LST_X, y + LST_TOP, x + LST_X + LST_W, y + LST_TOP + LST_H, C_PANEL);
        // 仕切り線
        g.fill(x + DET_X - 3, y + LST_TOP, x + DET_X - 1, y + LST_TOP + LST_H, C_SEP);
        // 詳細背景
        g.fill(x + DET_X, y + DET_Y, x + DET_X + DET_W, y + DET_Y + DET_H, C_PANEL);

        drawList(g, x, y, mx, my);
        // `drawDetail` clears and refills the delivery item fields on every frame, so the getters
        // reflect only the frame just drawn.
        lastContentBottomY = drawDetail(g, x, y);
    }

    private void drawTabBar(GuiGraphics g, int x, int y, int mx, int my) {
        int barY = y + TAB_BAR_Y;
        // タブバー背景
        g.fill(x, barY, x + GUI_W, barY + TAB_BAR_H, C_SEP);

        // These offsets must match the tab hit test in `mouseClicked`, which repeats the same
        // arithmetic.
        int tx0 = x + LST_X;
        int tx1 = tx0 + TAB_W + TAB_GAP;
        int tx2 = tx1 + TAB_W + TAB_GAP;
        int tx3 = tx2 + TAB_W + TAB_GAP;

        // ── タブ設定 ──────────────────────────────────
        // [0]: バニラMob（ページ0）
        // [1]: MOD（ページ1）
        // [2]: C&M（ページ2）
        // [3]: 料理（ページ3）
        int[] tabX = {tx0, tx1, tx2, tx3};
        // The loop index doubles as the page number, so tab t is active exactly when `currentPage
        // == t`.
        for (int t = 0; t < 4; t++) {
            int tx = tabX[t];
            boolean active = currentPage == t;
            // Hover is tracked only for inactive tabs; the active tab keeps its own colour under
            // the cursor.
            boolean hover  = !active && mx >= tx && mx < tx + TAB_W
                          && my >= barY && my < barY + TAB_BAR_H;

            int bg, line;
            if (t == 0) { // バニラMob
                bg   = active ? C_TAB_V_ACT : (hover ? 0xFF2A1804 : C_TAB_V_INACT);
                line = active ? 0xFFFFCC44 : 0xFF7A5520;
            } else if (t == 1) { // MOD
                bg   = active ? C_TAB_M_ACT : (hover ? 0xFF0A1A2A : C_TAB_M_INACT);
                line = active ? 0xFF44CCFF : 0xFF224466;
            } else if (t == 2) { // C&M
                bg   = active ? 0xFF083018 : (hover ? 0xFF0A2010 : 0xFF041008);
                line = active ? 0xFF44FF88 : 0xFF226633;
            } else { // 料理
                bg   = active ? 0xFF302008 : (hover ? 0xFF201408 : 0xFF100A04);
                line = active ? 0xFFFFAA33 : 0xFF886622;
            }

            g.fill(tx, barY, tx + TAB_W, barY + TAB_BAR_H, bg);
            // 上端カラーバー
            g.fill(tx, barY, tx + TAB_W, barY + 2, line);
            // 左右の縁線
            g.fill(tx,          barY, tx + 1, barY + TAB_BAR_H, line);
            g.fill(tx + TAB_W - 1, barY, tx + TAB_W, barY + TAB_BAR_H, line);
            // 下端（非アクティブのみ）
            if (!active) g.fill(tx, barY + TAB_BAR_H - 2, tx + TAB_W, barY + TAB_BAR_H, line);

            // ── タブ内コンテンツ ─────────────────────
            int lx = tx + 6;
            int ly = barY + 9;

            if (t == 0) {
                // バニラMob
                g.drawString(font, Component.literal(active ? "§e§l⚔ バニラ MOB" : "§6⚔ バニラ MOB"), lx, ly, 0xFFFFFFFF, false);
                if (active) {
                    // The quest count badge is shown only on the active tab, because
                    // `currentQuests` returns the active page only.
                    int cnt = currentQuests().size();
                    g.fill(tx + TAB_W - 22, barY + 6, tx + TAB_W - 4, barY + TAB_BAR_H - 6, 0xFF7A5520);
                    g.drawCenteredString(font, Component.literal("§e" + cnt), tx + TAB_W - 13, ly, 0xFFFFFFFF);
                }
            } else if (t == 1) {
                // MOD
                int poolSize = menu.getModdedMobPoolSize();
                g.drawString(font, Component.literal(active ? "§b§l✦ MOD" : "§3✦ MOD"), lx, ly, 0xFFFFFFFF, false);
                // MOBプールの種類数（常時表示）
                String bt = (active ? "§b" : "§3") + poolSize + "種";
                // The badge is the text width plus 8px padding and is right-aligned 4px inside the
                // tab. A 20px-wide text gives `bw = 28`, a badge spanning tx+87 to tx+115, and
                // text centred at tx+101.
                int bw = font.width(poolSize + "種") + 8;
                g.fill(tx + TAB_W - bw - 4, barY + 6, tx + TAB_W - 4, barY + TAB_BAR_H - 6,
                        active ? 0xFF1A5080 : 0xFF0A2840);
                g.drawCenteredString(font, Component.literal(bt), tx + TAB_W - bw / 2 - 4, ly, 0xFFFFFFFF);
            } else if (t == 2) {
                // C&M
                g.drawString(font, Component.literal(active ? "§a§l✿ C&M" : "§2✿ C&M"), lx, ly, 0xFFFFFFFF, false);
                if (active) {
                    int cnt = currentQuests().size();
                    g.fill(tx + TAB_W - 22, barY + 6, tx + TAB_W - 4, barY + TAB_BAR_H - 6, 0xFF226633);
                    g.drawCenteredString(font, Component.literal("§a" + cnt), tx + TAB_W - 13, ly, 0xFFFFFFFF);
                }
            } else {
                // 料理
                g.drawString(font, Component.literal(active ? "§6§l🍖 料理" : "§6🍖 料理"), lx, ly, 0xFFFFFFFF, false);
                if (active) {
                    int cnt = currentQuests().size();
                    g.fill(tx + TAB_W - 22, barY + 6, tx + TAB_W - 4, barY + TAB_BAR_H - 6, 0xFF885522);
                    g.drawCenteredString(font, Component.literal("§6" + cnt), tx + TAB_W - 13, ly, 0xFFFFFFFF);
                }
            }
        }

        // タブ以降の余白
        int restX = tx3 + TAB_W + TAB_GAP;
        // With the current constants `restX` is x + 498, so this fills the last 2px of the bar.
        if (restX < x + GUI_W)
            g.fill(restX, barY, x + GUI_W, barY + TAB_BAR_H, 0xFF050300);

        // タブバー下端のアクセントライン
        int lineColor = (currentPage == 0) ? C_GOLD
                      : (currentPage == 1) ? 0xFF44AADD
                      : (currentPage == 2) ? 0xFF44FF88 : 0xFFFFAA33;
        g.fill(x, barY + TAB_BAR_H, x + GUI_W, barY + TAB_BAR_H + 1, lineColor);
    }

    private void drawHeader(GuiGraphics g, int x, int y) {
        int hy = y + HDR_Y;
        int hdrBg = (currentPage == 0) ? 0xFF1E1004
                  : (currentPage == 1) ? 0xFF061018
                  : (currentPage == 2) ? 0xFF041808 : 0xFF201004;
        int hdrLine = (currentPage == 0) ? C_GOLD
                    : (currentPage == 1) ? 0xFF44AADD
                    : (currentPage == 2) ? 0xFF44FF88 : 0xFFFFAA33;
        g.fill(x, hy, x + GUI_W, hy + HDR_H, hdrBg);
        g.fill(x, hy + HDR_H - 1, x + GUI_W, hy + HDR_H, hdrLine);
        String pageLabel;
        // The counts in these labels are fixed text and are not read from the page's list.
        if (currentPage == 1) pageLabel = "§b✦ MOD MOB 討伐依頼（20件）";
        else if (currentPage == 2) pageLabel = "§a✿ Create & Mekanism 納品依頼（10件）";
        else if (currentPage == 3) pageLabel = "§6🍖 料理・食品 納品依頼（10件）";
        else               pageLabel = "§6⚔ バニラ MOB 討伐依頼（20件）";
        g.drawString(font, Component.literal(pageLabel), x + 8, hy + 5, 0xFFFFFFFF, false);
        // Placed at a fixed 90px from the right edge instead of being measured against the font
        // width.
        g.drawString(font, "§71時間ごと自動更新", x + GUI_W - 90, hy + 5, 0xFF886644, false);
    }

    private void drawList(GuiGraphics g, int x, int y, int mx, int my) {
        List<QuestData> qs = currentQuests();
        int px = x + LST_X;
        int py = y + LST_TOP;

        // The MOD page with an empty mob pool gets a distinct message; every other empty page
        // shows the generic one.
        if (qs.isEmpty()) {
            String msg = (currentPage == 1
                    && menu.getModdedMobPoolSize() == 0)
                    ? "§cMODが導入されていません" : "§7クエストがありません";
            // y offset 138 is half of the 276px list height, so the message sits vertically
            // centred.
            g.drawCenteredString(font, Component.literal(msg), px + LST_W / 2, py + 138, 0xFFFFFFFF);
            return;
        }

        // 6件表示（276px ÷ 46px = 6行）
        final int MAX_VIS = 6;
        // `end` is clamped so that a final partial page draws fewer than six rows.
        int end = Math.min(scroll + MAX_VIS, qs.size());

        boolean isMod = (currentPage == 1);

        for (int i = scroll; i < end; i++) {
            QuestData q = qs.get(i);
            int ry = py + (i - scroll) * ROW_H;
            // Hover width excludes the rightmost 6px, where the scrollbar is drawn.
            boolean hov = mx >= px && mx < px + LST_W - 6 && my >= ry && my < ry + ROW_H;
            boolean selected = (i == sel);
            boolean isMob = (q.getQuestType() == QuestData.QuestType.MOB);

            // 行背景
            int rowBg = (i % 2 == 0) ? C_ROW_EVEN : C_ROW_ODD;
            // Selection beats hover, and hover beats the alternating even/odd stripe.
            if (selected)  rowBg = C_ROW_SEL;
            else if (hov)  rowBg = C_ROW_HOV;
            g.fill(px, ry, px + LST_W - 6, ry + ROW_H, rowBg);
            // The divider is skipped on the first visible row, so no line is drawn along the top
            // edge of the list.
            if (i > scroll) g.fill(px+2, ry, px+LST_W-8, ry+1, C_ROW_DIV);

            // ① ランクバッジ
            String rank = q.getRank();
            // Ranks S through E each get their own colour, and any other string falls back to
            // grey.
            int rankColor = switch (rank) {
                case "S" -> 0xFFFF4444;
                case "A" -> 0xFFFF8800;
                case "B" -> 0xFFFFCC00;
                case "C" -> 0xFF88FF44;
                case "D" -> 0xFF44CCFF;
                case "E" -> 0xFFAAAAAA;
                default  -> 0xFF666666;
            };
            int rankBg = switch (rank) {
                case "S" -> 0xFF440000;
                case "A" -> 0xFF442200;
                case "B" -> 0xFF443300;
                case "C" -> 0xFF224400;
                case "D" -> 0xFF004466;
                case "E" -> 0xFF333333;
                default  -> 0xFF222222;
            };
            g.fill(px+2, ry+3, px+16, ry+13, rankBg);
            g.drawCenteredString(font, Component.literal("§l"+rank), px+9, ry+4, rankColor);

            // ② 種別バッジ
            int badgeBg = isMob ? (isMod ? 0xFF0A3055 : 0xFF882210) : 0xFF114488;
            g.fill(px+18, ry+3, px+34, ry+13, badgeBg);
            g.drawString(font, isMob ? "⚔" : "▣", px+21, ry+4, 0xFFFFFFFF, false);

            // ③ 状態バッジ
            int bc; String bt;
            // Completed is checked before accepted, so a quest flagged as both shows the completed
            // badge.
            if (q.isCompleted())     { bc = 0xFF225522; bt = "完"; }
            else if (q.isAccepted()) { bc = 0xFF553388; bt = "受"; }
            else                     { bc = 0xFF7A5520; bt = "募"; }
            g.fill(px+36, ry+3, px+52, ry+13, bc);
            g.drawString(font, bt, px+38, ry+4, 0xFFFFFFFF, false);

            // インデックス番号（グローバルな受注番号）
            int num = QuestBoardMenu.globalIndex(currentPage, i) + 1;
            // `%2d` pads one-digit numbers to two columns, so 9 and 10 line up; the value is
            // board-wide, not the row position on this page.
            g.drawString(font, String.format("%2d.", num), px+54, ry+4, 0xFF886644, false);

            // ④ ハイライト帯 + ターゲット行
            int hlColor = isMob ? (isMod ? C_HL_MOB_M : C_HL_MOB_V) : C_HL_ITEM;
            g.fill(px+2, ry+15, px+LST_W-8, ry+28, hlColor);

            if (isMob) {
                String mob = mobDisplayName(q.getTargetMobId());
                // 討伐対象は太字で
                g.drawString(font,
                        Component.literal("⚔ " + mob + " ×" + q.getRequiredAmount() + "体").
                        withStyle(isMod ? ChatFormatting.AQUA : ChatFormatting.RED,
                                  ChatFormatting.BOLD),
                        px+4, ry+17,
                        (isMod ? 0xFF88DDFF : 0xFFFF8866), true);
            } else {
                // An empty delivery stack is shown as "???" rather than the empty stack's name.
                String dn = q.getDeliveryItem().isEmpty() ? "???" : q.getDeliveryItem().getDisplayName().getString();
                g.drawString(font,
                        Component.literal("▶ " + dn + " ×" + q.getRequiredAmount()).
                        withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                        px+4, ry+17, 0xFFFFDD44, true);
            }

            // ⑤ 報酬
            if (isMob) {
                String rn = q.getRewardItem().isEmpty() ? "???" : q.getRewardItem().getDisplayName().getString();
                g.drawString(font, "§2➤§7" + rn + " ×" + q.getRewardAmount(), px+4, ry+31, 0xFFFFFFFF, false);
            } else {
                g.drawString(font, "§e★ XP: " + q.getRewardXpMin() + "〜" + q.getRewardXpMax(), px+4, ry+31, 0xFFFFCC44, false);
            }

            // タイマー（右端、生成から1時間）
            long remainMs = 3_600_000L - (System.currentTimeMillis() - q.getGeneratedTime());
            // Remaining time is one hour minus the quest's age in milliseconds. A quest generated
            // 3,540,000 ms ago leaves 60,000 ms, which prints "1:00" in orange because it is under
            // the 300,000 ms (5 minute) threshold.
            if (remainMs <= 0) {
                g.drawString(font, "§c期限切れ", px+LST_W-50, ry+36, 0xFFFF4444, false);
            } else {
                long m = remainMs/60_000, s = (remainMs/1000)%60;
                int tc = remainMs < 300_000 ? 0xFFFF8844 : 0xFF888888;
                g.drawString(font, String.format("§7%d:%02d", m, s), px+LST_W-44, ry+36, tc, false);
            }
        }

        // スクロールインジケータ（右端）
        if (qs.size() > MAX_VIS) {
            // Scroll track and thumb are 5px wide and sit in the right-edge strip that rows leave
            // free.
            int tw = 5;
            // Thumb height is proportional to the visible share of the list, with a 12px minimum.
            // With 20 quests it is 276 * 6 / 20 = 82px.
            int bh = Math.max(12, LST_H * MAX_VIS / qs.size());
            // With 20 quests the largest scroll is 14, giving an offset of 276 * 14 / 20 = 193, so
            // the 82px thumb ends at 275, inside the track.
            int by = py + (LST_H * scroll / qs.size());
            g.fill(px+LST_W-tw-1, py, px+LST_W-1, py+LST_H, C_SCR_BG);
            g.fill(px+LST_W-tw-1, by, px+LST_W-1, by+bh, C_SCR_FG);
            g.drawString(font, "▲", px+LST_W-tw, py, C_SCR_FG, false);
            g.drawString(font, "▼", px+LST_W-tw, py+LST_H-8, C_SCR_FG, false);
        }
    }

    /**
     * Draws the selected quest downward with a running `ty` cursor and returns the y where the
     * button area begins.
     */
    private int drawDetail(GuiGraphics g, int x, int y) {
        int px = x + DET_X;
        int py = y + DET_Y;

        boolean isMod = (currentPage == 1);
        int hdrColor = isMod ? 0xFF44CCFF : C_GOLD;

        // JEI連携用の納品アイテム情報をリセット
        jeiDeliveryItemStack = ItemStack.EMPTY;
        jeiDeliveryItemArea = null;

        // ヘッダー
        g.fill(px+0, py, px+DET_W, py+18, C_DET_HDR);
        g.fill(px+0, py+18, px+DET_W, py+19, hdrColor);
        g.drawCenteredString(font,
                Component.literal(isMod ? "§bクエスト詳細" : "§eクエスト詳細"),
                px+DET_W/2, py+5, 0xFFFFFFFF);

        List<QuestData> qs = currentQuests();
        // With no valid selection, only the placeholder is drawn, and the delivery item fields
        // stay cleared from the step above.
        if (sel < 0 || sel >= qs.size()) {
            g.drawCenteredString(font, Component.literal("§7← クエストを選択"), px+DET_W/2, py+DET_H/2, 0xFFFFFFFF);
            return py + DET_H;
        }

        QuestData q = qs.get(sel);
        boolean isMob = (q.getQuestType() == QuestData.QuestType.MOB);
        // `lx` is the label column and `vx`, 60px to its right, is the value column used for each
        // label/value pair below.
        int ty = py + 24;
        int lx = px + 6;
        int vx = px + 66;

        // ── タイプ帯 + ランク表示 ────────────────────────
        if (isMob) {
            int bannerColor = isMod ? C_HL_MOB_M : C_HL_MOB_V;
            g.fill(px+4, ty-1, px+DET_W-4, ty+13, bannerColor);
            String label = isMod ? "✦ MOD MOB 討伐クエスト" : "⚔ バニラ MOB 討伐クエスト";
            // ランクもラベルの後ろに表示
            String rankStr = qs.get(sel).getRank();
            g.drawCenteredString(font,
                    Component.literal(label + " §r§7[" + rankStr + "]").
                    withStyle(isMod ? ChatFormatting.AQUA : ChatFormatting.RED),
                    px+DET_W/2, ty, 0xFFFFFFFF);
        } else {
            // `isMod` means page 1 here, so item quests on that page get the green banner and
            // every other page gets the aqua one.
            int itemBannerColor = isMod ? 0x55448800 : C_HL_ITEM;
            g.fill(px+4, ty-1, px+DET_W-4, ty+13, itemBannerColor);
            String itemBannerLabel = isMod ? "✦ MODアイテム納品クエスト" : "▣ アイテム納品クエスト";
            ChatFormatting itemBannerStyle = isMod ? ChatFormatting.GREEN : ChatFormatting.AQUA;
            g.drawCenteredString(font,
                    Component.literal(itemBannerLabel).withStyle(itemBannerStyle),
                    px+DET_W/2, ty, 0xFFFFFFFF);
        }
        ty += 18;

        // セパレータ
        g.fill(px+4, ty, px+DET_W-4, ty+1, C_DIV); ty += 6;

        // ── コンテンツ ────────────────────────────────
        if (isMob) {
            // ★ Mobプレビュー（ターゲット表示の横、右上に配置）
            int previewSize = 56;
            // The 56px preview box is right-aligned in the panel; with `DET_W` at 272 it starts at
            // px + 212.
            int previewX = px + DET_W - previewSize - 4;
            int previewY = ty; // ターゲット表示の開始Y座標
            
            // クエスト変更時にEntity作成
            String curId = q.getTargetMobId();
            // Creating the entity is limited to changes of target id so that a new entity is not
            // built every frame.
            if (!curId.equals(previewEntityId)) {
                // The old preview is discarded before it is replaced, so at most one preview
                // entity exists at a time.
                if (previewEntity != null) previewEntity.discard();
                previewEntity = null;
                // The id is recorded before the creation attempt, so an id that fails to parse or
                // create is not retried every frame.
                previewEntityId = curId;
                try {
                    // `tryParse` returns null for a malformed id, and `containsKey` skips ids that
                    // are not registered entity types.
                    ResourceLocation rl = ResourceLocation.tryParse(curId);
                    if (rl != null && BuiltInRegistries.ENTITY_TYPE.containsKey(rl)) {
                        EntityType<?> et =
                                BuiltInRegistries.ENTITY_TYPE.get(rl);
                        ClientLevel lv = Minecraft.getInstance().level;
                        // The client level is null when no world is loaded, and the preview then
                        // stays null and shows the "?" fallback.
                        if (lv != null) {
                            Entity e = et.create(lv);
                            // Non-living entity types are not kept, so they also fall back to the
                            // "?" box.
                            if (e instanceof LivingEntity le) previewEntity = le;
                        }
                    }
                } catch (Exception ignored) {}
            }
            if (previewEntity != null) {
                // 枠背景
                g.fill(previewX - 2, previewY - 2, previewX + previewSize + 2, previewY + previewSize + 2, 0xFF0A0600);
                g.fill(previewX - 1, previewY - 1, previewX + previewSize + 1, previewY + previewSize + 1, 0xFF1A1008);
                // Entity描画
                try {
                    // Scale works out to 56 * 0.45 = 25.2, which the cast below truncates to 25.
                    float scale = previewSize * 0.45f;
                    // The look-at point is fixed at the box's horizontal centre and 16.8px above
                    // its vertical centre, so the mob faces the same way regardless of where the
                    // cursor is.
                    InventoryScreen.renderEntityInInventoryFollowsMouse(
                            g, previewX, previewY, previewX + previewSize, previewY + previewSize,
                            (int)(scale), 0f, previewX + previewSize/2, previewY + previewSize/2 - previewSize*0.3f, previewEntity);
                } catch (Exception ignored) {}
            } else {
                // フォールバック（Entity取得失敗時）
                g.fill(previewX-2, previewY-2, previewX+previewSize+2, previewY+previewSize+2, 0xFF0A0600);
                g.drawCenteredString(font, Component.literal("§7?"), previewX+previewSize/2, previewY+previewSize/2, 0xFFFFFFFF);
            }

            

            // ────────────────────────────────────────
            // ★ Mobターゲット情報（ハイライト付き）
            String mob = mobDisplayName(q.getTargetMobId());
            int hlColor = isMod ? C_HL_MOB_M : C_HL_MOB_V;
            // A 206px strip from px+4 ends at px+210, just short of the preview box at px+212, so
            // the highlight does not run under the mob.
            int textW = 206;
            // The 28px band covers both 13px text lines, the target and the required count.
            g.fill(px+4, ty-1, px+4+textW, ty+27, hlColor);
            g.drawString(font, "§7討伐対象:", lx, ty, 0xFFFFFFFF, false);
            ChatFormatting mobColor = isMod ? ChatFormatting.AQUA : ChatFormatting.RED;
            int mobTxtColor = isMod ? 0xFF88DDFF : 0xFFFF8866;
            g.drawString(font,
                    Component.literal(mob).withStyle(mobColor, ChatFormatting.BOLD),
                    vx, ty, mobTxtColor, true);
            ty += 13;
            g.drawString(font, "§7必要討伐数:", lx, ty, 0xFFFFFFFF, false);
            g.drawString(font,
                    Component.literal("×" + q.getRequiredAmount() + "体").
                    withStyle(mobColor, ChatFormatting.BOLD),
                    vx, ty, mobTxtColor, true);
            ty += 20;
        } else {
            String dn = q.getDeliveryItem().isEmpty() ? "???" : q.getDeliveryItem().getDisplayName().getString();
            // 納品物をハイライト
            g.fill(px+4, ty-1, px+DET_W-4, ty+27, C_HL_ITEM);
            g.drawString(font, "§7納品物:", lx, ty, 0xFFFFFFFF, false);
            g.drawString(font,
                    Component.literal(dn).
                    withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    vx, ty, 0xFFFFDD44, true);
            ty += 13;
            g.drawString(font, "§7必要数:", lx, ty, 0xFFFFFFFF, false);
            g.drawString(font,
                    Component.literal("×" + q.getRequiredAmount()).
                    withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    vx, ty, 0xFFFFDD44, true);
            ty += 20;
            // アイテムアイコン
            if (!q.getDeliveryItem().isEmpty()) {
                // The icon is drawn under the two text lines, and `ty` advances only when an icon
                // is present.
                g.renderItem(q.getDeliveryItem(), lx, ty);
                g.renderItemDecorations(font, q.getDeliveryItem(), lx, ty);
                
                // JEI連携用（GUI左上からの相対座標）
                jeiDeliveryItemStack = q.getDeliveryItem();
                // Stored relative to the GUI origin, where `x` and `y` are `leftPos` and `topPos`;
                // the icon at `lx` yields a relative x of 222 + 6 = 228.
                jeiDeliveryItemArea = new Rect2i(lx - x, ty - y, 16, 16);
                ty += 22;
            }
        }

        // セパレータ
        g.fill(px+4, ty, px+DET_W-4, ty+1, C_DIV); ty += 6;

        // ── 報酬 ──────────────────────────────────────
        g.fill(px+4, ty-1, px+DET_W-4, ty+(isMob ? 45 : 20), C_HL_REW);
        // The reward band above is 45px tall for mob quests, covering two text lines and an icon,
        // and 20px for item quests, which show XP only.
        g.drawString(font, "§7報酬:", lx, ty, 0xFFFFFFFF, false);
        if (isMob) {
            String rn = q.getRewardItem().isEmpty() ? "???" : q.getRewardItem().getDisplayName().getString();
            g.drawString(font,
                    Component.literal(rn).
                    withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                    vx, ty, 0xFF88FF88, true);
            ty += 13;
            g.drawString(font, "§7報酬数:", lx, ty, 0xFFFFFFFF, false);
            g.drawString(font,
                    Component.literal("×" + q.getRewardAmount()).
                    withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                    vx, ty, 0xFF88FF88, true);
            ty += 20;
            // 報酬アイテムアイコン
            if (!q.getRewardItem().isEmpty()) {
                g.renderItem(q.getRewardItem(), lx, ty);
                g.renderItemDecorations(font, q.getRewardItem(), lx, ty);
                ty += 22;
            }
            // Mob quests show an XP range in addition to the item reward.
            g.drawString(font, "§e★ XP: " + q.getRewardXpMin() + "〜" + q.getRewardXpMax(), lx, ty, 0xFFFFCC44, false);
        } else {
            g.drawString(font, Component.literal("★ 経験値 " + q.getRewardXpMin() + "〜" + q.getRewardXpMax() + " XP").
                    withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                    vx, ty, 0xFF88FF88, true);
            ty += 13;
            g.drawString(font, "§e納品完了時にランダムで付与", lx, ty, 0xFFFFCC44, false);
        }

        // 受諾者
        if (q.isAccepted() && q.getAcceptorName() != null) {
            // The acceptor line is added only when the quest is accepted and has a non-null name.
            ty += 16;
            g.fill(px+4, ty, px+DET_W-4, ty+1, C_DIV); ty += 4;
            g.drawString(font, "§7受諾者: §d" + q.getAcceptorName(), lx, ty, 0xFFFFFFFF, false);
        }

        // タイマー（生成から1時間）
        ty += 14;
        g.fill(px+4, ty, px+DET_W-4, ty+1, C_DIV); ty += 4;
        // Same one-hour countdown as the list, but the colour here turns orange under 10 minutes
        // (600,000 ms) instead of 5.
        long remainMs = 3_600_000L - (System.currentTimeMillis() - q.getGeneratedTime());
        String timeStr; int timeColor;
        if (remainMs <= 0) { timeStr = "期限切れ"; timeColor = 0xFFFF4444; }
        else {
            long m=remainMs/60_000, s=(remainMs/1000)%60;
            timeStr = String.format("%d:%02d", m, s);
            timeColor = remainMs < 600_000 ? 0xFFFF8844 : 0xFFFFCC44;
        }
        g.drawString(font, "§7⏱ " + timeStr, lx, ty, timeColor, false);

        ty += 14;
        
        // ボタンエリアの開始Y座標
        int btnAreaTop = topPos + DET_Y + DET_H - 80;
        // A fixed value, 80px above the panel bottom, which is 8px above the top of the biome
        // button at 72px; it does not depend on how much content was drawn.
        return btnAreaTop;
    }

    /**
     * Left empty so that nothing is drawn at the label positions the constructor moved off-screen.
     */
    @Override protected void renderLabels(GuiGraphics g, int mx, int my) {}

    // ══ 入力 ══════════════════════════════════════

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        int x = leftPos, y = topPos;

            // タブクリック（4タブ）
            int barY = y + TAB_BAR_Y;
            // Clicks in the gaps between tabs or past the last tab match no branch and continue to
            // the list check and then `super`.
            if (my >= barY && my < barY + TAB_BAR_H) {
                int tx0 = x + LST_X;
                int tx1 = tx0 + TAB_W + TAB_GAP;
                int tx2 = tx1 + TAB_W + TAB_GAP;
                int tx3 = tx2 + TAB_W + TAB_GAP;
                if      (mx >= tx0 && mx < tx0 + TAB_W) { switchPage(0); return true; } // バニラMob
                else if (mx >= tx1 && mx < tx1 + TAB_W) { switchPage(1); return true; } // MOD
                else if (mx >= tx2 && mx < tx2 + TAB_W) { switchPage(2); return true; } // C&M
                else if (mx >= tx3 && mx < tx3 + TAB_W) { switchPage(3); return true; } // 料理
        }

        // リストクリック
        int px = x + LST_X, py = y + LST_TOP;
        // The list hit area excludes the 6px scrollbar strip, matching the row hover test in
        // `drawList`.
        if (mx >= px && mx < px+LST_W-6 && my >= py && my < py+LST_H) {
            // Rows past the end of the list fall through to super.mouseClicked.
            int row = (int)((my-py)/ROW_H) + scroll;
            List<QuestData> qs = currentQuests();
            // Clicks on empty rows below the last quest leave the selection unchanged.
            if (row >= 0 && row < qs.size()) {
                // クエストが変更された場合にプレビューEntityをリセット
                if (sel != row) {
                    previewEntityId = "";
                }
                // `refresh` has to follow the selection change so that the buttons and the biome
                // label match the newly selected quest.
                sel = row; refresh(); return true;
            }
        }
        // The action buttons are handled here by the inherited widget dispatch.
        return super.mouseClicked(mx, my, btn);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        final int MAX_VIS = 6;
        int size = currentQuests().size();
        // Scrolling down (negative `sy`) moves the list forward, up to `size - 6`; with 20 quests
        // the limit is 14. The wheel works anywhere on the screen, and the event is always
        // reported as handled.
        if (sy < 0) scroll = Math.min(scroll + 1, Math.max(0, size - MAX_VIS));
        else        scroll = Math.max(0, scroll - 1);
        return true;
    }

    // ══ アクション ════════════════════════════════

    private void onOpenBiome() {
        // Opens the biome list with this screen as its parent. Switching screens runs `removed`,
        // and coming back runs `init` again.
        if (sel < 0) return;
        List<QuestData> qs = currentQuests();
        if (sel >= qs.size()) return;
        QuestData q = qs.get(sel);
        Minecraft.getInstance().setScreen(
                new BiomeListScreen(this, mobDisplayName(q.getTargetMobId()), q.getSpawnBiomes()));
    }

    private void onAccept() {
        if (sel < 0) return;
        List<QuestData> qs = currentQuests();
        if (sel >= qs.size()) return;
        QuestData q = qs.get(sel);
        // The packet carries the quest's board index from `QuestData`, not the page-local `sel`,
        // so the server can identify the quest whichever tab is showing.
        PacketDistributor.sendToServer(new AcceptQuestPacket(menu.getBoardPos(), q.getBoardIndex()));
        // The screen closes immediately after sending, without waiting for any reply.
        onClose();
    }

    private void onRemove() {
        if (sel < 0) return;
        List<QuestData> qs = currentQuests();
        if (sel >= qs.size()) return;
        QuestData q = qs.get(sel);
        PacketDistributor.sendToServer(new RemoveQuestPacket(menu.getBoardPos(), q.getBoardIndex()));
        onClose();
    }

    // ── クローズ時にホットバー表示を復元 ──────────────
    @Override
    public void removed() {
        // Restores the hotbar hidden in `init` and releases the preview entity when the screen
        // goes away.
        super.removed();
        ClientEvents.setHideHotbar(false);
        if (previewEntity != null) {
            previewEntity.discard();
            previewEntity = null;
        }
    }

    // ── ヘルパー ───────────────────────────────────

    private static String mobDisplayName(String entityId) {
        // "minecraft:zombie" becomes the key "entity.minecraft.zombie", and an id without a colon
        // is given the "minecraft" namespace. When no translation exists, "big_slime" is shown as
        // "big slime".
        if (entityId == null || entityId.isEmpty()) return "???";
        // mod:mobname 形式に対応
        String ns   = entityId.contains(":") ? entityId.split(":")[0] : "minecraft";
        String path = entityId.contains(":") ? entityId.split(":")[1] : entityId;
        String key  = "entity." + ns + "." + path;
        if (I18n.exists(key)) return I18n.get(key);
        // 翻訳がない場合のフォールバック：アンダースコアを空白に置換
        return path.replace('_', ' ');
    }

    /**
     * 詳細パネルに表示中の納品アイテム（JEI連携用）
     */
    public ItemStack getJeiDeliveryItemStack() {
        // Holds the delivery item from the most recent detail draw, or `ItemStack.EMPTY` when no
        // delivery icon was drawn.
        return jeiDeliveryItemStack;
    }

    public Rect2i getJeiDeliveryItemArea() {
        // Returns null when the last frame drew no delivery icon; otherwise a 16x16 area relative
        // to the GUI origin.
        return jeiDeliveryItemArea;
    }
}
