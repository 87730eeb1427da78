/*
 * Shows a settings screen for choosing a notification sound, volume and pitch, a custom
 * loading-screen toggle and a loading-screen image. The constructor builds the sound list once:
 * built-in entries first, then .ogg files from the sounds directory. init lays out the widgets and
 * re-derives the selected index from the shared ModConfig instance. Every control writes straight
 * into that instance, which is saved on close and after an image is applied. The sound dropdown is
 * a hand-drawn overlay: renderDropdown computes dropdownHeight, and mouseClicked and mouseScrolled
 * use it for hit tests, so that height stays 0 until the list has been drawn open once.
 */
package com.norvivik.client.gui;

import com.norvivik.client.BackgroundImagePicker;
import com.norvivik.client.audio.AudioManager;
import com.norvivik.config.ModConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Util;

/**
 * Configuration screen with a custom dropdown for sound selection.
 * <p>
 * Lists the built-in sounds plus any {@code .ogg} files found in the mod's sounds directory.
 */
public class NorviVikConfigScreen extends Screen {
    /**
     * Screen restored by onClose.
     */
    private final Screen parentScreen;

    /**
     * A sound entry shown in the dropdown: the internal id and the localized display name.
     */
    public record SoundItem(String id, Component displayName) {
    }

    /**
     * Positions in this list are what selectedSoundIndex, scrollOffset and the dropdown rows refer
     * to.
     */
    private final List<SoundItem> availableSounds = new ArrayList<>();
    /**
     * Falls back to 0 when init finds no entry matching the saved id.
     */
    private int selectedSoundIndex = 0;

    private Button soundSelectBtn;
    private boolean dropdownOpen = false;
    /**
     * Index of the first visible dropdown row, changed only by mouseScrolled. It is not reset when
     * the list closes, so reopening shows the same position.
     */
    private int scrollOffset = 0;
    private static final int MAX_VISIBLE_ITEMS = 8;
    private static final int ITEM_HEIGHT = 18;
    private int dropdownX, dropdownY, dropdownWidth, dropdownHeight;

    /** Status line shown at the bottom of the screen for short-lived feedback (e.g. image picker). */
    private Component statusMessage;
    /**
     * Epoch milliseconds; the status message shows only while the current time is below this, so 0
     * hides it.
     */
    private long statusUntil = 0;

    public NorviVikConfigScreen(Screen parentScreen) {
        super(Component.translatable("norvivik.title"));
        this.parentScreen = parentScreen;
        // Runs once per screen instance. init reruns on resize without reloading, so new files
        // appear only when the screen is opened again.
        loadAvailableSounds();
    }

    /** Builds the list of available sounds: built-in ones plus any custom {@code .ogg} files. */
    private void loadAvailableSounds() {
        availableSounds.clear();
        // Built-in sounds
        availableSounds.add(new SoundItem("ding_dong", Component.translatable("norvivik.sound.ding_dong")));
        availableSounds.add(new SoundItem("point", Component.translatable("norvivik.sound.point")));
        availableSounds.add(new SoundItem("alarma", Component.translatable("norvivik.sound.alarma")));
        availableSounds.add(new SoundItem("campanillas", Component.translatable("norvivik.sound.campanillas")));
        availableSounds.add(new SoundItem("christmas_bell", Component.translatable("norvivik.sound.christmas_bell")));
        availableSounds.add(new SoundItem("duo", Component.translatable("norvivik.sound.duo")));
        availableSounds.add(new SoundItem("guitar", Component.translatable("norvivik.sound.guitar")));
        availableSounds.add(new SoundItem("iglesia", Component.translatable("norvivik.sound.iglesia")));
        availableSounds.add(new SoundItem("titin", Component.translatable("norvivik.sound.titin")));
        availableSounds.add(new SoundItem("welcome_female", Component.translatable("norvivik.sound.welcome_female")));
        availableSounds.add(new SoundItem("welcome_back_female", Component.translatable("norvivik.sound.welcome_back_female")));
        availableSounds.add(new SoundItem("welcome_stranger", Component.translatable("norvivik.sound.welcome_stranger")));
        // "custom" is one of the built-in ids, so a custom.ogg file in any letter case is treated
        // as already listed.
        availableSounds.add(new SoundItem("custom", Component.translatable("norvivik.sound.custom")));

        // Custom sounds (.ogg files in the sounds directory)
        try {
            File soundsDir = ModConfig.SOUNDS_DIR.toFile();
            if (soundsDir.exists() && soundsDir.isDirectory()) {
                // The suffix test is case-insensitive, so ".OGG" files are accepted too.
                File[] files = soundsDir.listFiles((dir, name) -> name.toLowerCase().endsWith(".ogg"));
                if (files != null) {
                    for (File f : files) {
                        // The filter guarantees a four-character ".ogg" suffix in some case, e.g.
                        // "My_Bell.OGG" becomes "My_Bell".
                        String rawName = f.getName().substring(0, f.getName().length() - 4); // remove .ogg
                        // Skips names already present ignoring case, e.g. "Guitar.ogg" is dropped
                        // in favour of the built-in guitar entry.
                        boolean exists = availableSounds.stream().anyMatch(s -> s.id().equalsIgnoreCase(rawName));
                        if (!exists) {
                            // "My_Bell" is shown as the untranslated label "My Bell".
                            String label = rawName.replace('_', ' ');
                            availableSounds.add(new SoundItem(rawName, Component.literal(label)));
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void init() {
        super.init();
        ModConfig config = ModConfig.getInstance();

        // Find the current index of the saved sound
        selectedSoundIndex = 0;
        for (int i = 0; i < availableSounds.size(); i++) {
            if (availableSounds.get(i).id().equalsIgnoreCase(config.selectedSound)) {
                selectedSoundIndex = i;
                break;
            }
        }

        // With btnWidth 248, rowX = centerX - 124 and the main button is 248 - 40 - 4 = 204 wide.
        // It starts at rowX + 22 and the ▶ button ends exactly at rowX + 248.
        int centerX = this.width / 2;
        int startY = 38;
        int btnWidth = 248;
        int btnHeight = 20;
        int spacing = 23; // rows advance by a bit more than the button height (3-px gap)
        int arrowW = 20;  // width of the ◀ / ▶ buttons

        // --- Selector row: ◀  [sound name ▼]  ▶ ---
        int mainBtnW = btnWidth - arrowW * 2 - 4;  // -4 px leaves 2px gap on each side of the main button
        int rowX = centerX - btnWidth / 2;

        // Dropdown coordinates (for rendering and clicks)
        this.dropdownX = rowX + arrowW + 2;
        // The list opens 2 px below the selector row: 38 + 20 + 2 = 60.
        this.dropdownY = startY + btnHeight + 2;
        this.dropdownWidth = mainBtnW;

        // Previous
        this.addRenderableWidget(Button.builder(Component.literal("◀"), b -> {
            this.dropdownOpen = false;
            // Adding the size keeps the operand non-negative, because Java's % keeps the sign.
            // With 13 entries, index 0 wraps to (0 - 1 + 13) % 13 = 12.
            int newIdx = (selectedSoundIndex - 1 + availableSounds.size()) % availableSounds.size();
            selectSound(newIdx, true);
        }).bounds(rowX, startY, arrowW, btnHeight).build());

        // Main button: shows the current sound and toggles the list
        this.soundSelectBtn = this.addRenderableWidget(Button.builder(getSoundButtonText(), b -> {
            // Refreshing the message keeps the ▲/▼ arrow in step with the new state.
            this.dropdownOpen = !this.dropdownOpen;
            b.setMessage(getSoundButtonText());
        }).bounds(dropdownX, startY, mainBtnW, btnHeight).build());

        // Next
        this.addRenderableWidget(Button.builder(Component.literal("▶"), b -> {
            this.dropdownOpen = false;
            // Wraps from the last entry back to 0.
            int newIdx = (selectedSoundIndex + 1) % availableSounds.size();
            selectSound(newIdx, true);
        }).bounds(rowX + arrowW + 2 + mainBtnW + 2, startY, arrowW, btnHeight).build());

        // Volume slider (continuous drag)
        this.addRenderableWidget(new AbstractSliderButton(
                rowX, startY + spacing, btnWidth, btnHeight,
                Component.empty(), config.volume) {
            {
                // Sets the label at construction so the starting value shows before any drag.
                this.updateMessage();
            }

            @Override
            protected void updateMessage() {
                // Show as a percentage
                this.setMessage(Component.translatable("norvivik.gui.volume", (int) (this.value * 100)));
            }

            @Override
            protected void applyValue() {
                // Changes the config in memory only; it is written to disk by ModConfig.save.
                config.volume = (float) this.value;
            }
        });

        // Pitch slider: value in [0.5, 2.0] mapped to [0.0, 1.0] for the control
        double pitchNormalized = (config.pitch - 0.5) / 1.5;
        if (pitchNormalized < 0) pitchNormalized = 0;
        if (pitchNormalized > 1) pitchNormalized = 1;

        this.addRenderableWidget(new AbstractSliderButton(
                rowX, startY + spacing * 2, btnWidth, btnHeight,
                Component.empty(), pitchNormalized) {
            {
                this.updateMessage();
            }

            @Override
            protected void updateMessage() {
                // Value 0.333 gives about 0.9995, displayed as "1.00x". Locale.ROOT keeps a dot as
                // the decimal separator in every language.
                float realPitch = 0.5f + (float) (this.value * 1.5);
                this.setMessage(Component.translatable("norvivik.gui.pitch", String.format(Locale.ROOT, "%.2fx", realPitch)));
            }

            @Override
            protected void applyValue() {
                // Same mapping as the label, so config.pitch always lands in [0.5, 2.0].
                config.pitch = 0.5f + (float) (this.value * 1.5);
            }
        });

        // Test button: plays the sound with the current volume/pitch
        this.addRenderableWidget(Button.builder(Component.translatable("norvivik.gui.test_sound"), b -> {
            dropdownOpen = false;
            // Closing the list and refreshing the arrow before playing. The preview uses the
            // current, possibly unsaved, slider values.
            updateSoundButton();
            AudioManager.playSound(config.selectedSound, config.volume, config.pitch);
        }).bounds(rowX, startY + spacing * 3, btnWidth, btnHeight).build());

        // Toggle for the custom loading screen
        this.addRenderableWidget(Button.builder(getLoadingScreenText(config.customLoadingScreen), b -> {
            dropdownOpen = false;
            // Flips the flag in memory and relabels the button; saving happens later.
            config.customLoadingScreen = !config.customLoadingScreen;
            b.setMessage(getLoadingScreenText(config.customLoadingScreen));
        }).bounds(rowX, startY + spacing * 4, btnWidth, btnHeight).build());

        // Row: "Choose image" + "Open config folder" side by side
        int halfW = (btnWidth - 4) / 2;

        // Opens the image picker for a loading-screen image
        this.addRenderableWidget(Button.builder(Component.translatable("norvivik.gui.choose_image"), b -> {
            dropdownOpen = false;
            // A 60-second message covers the time the picker is open; onImagePicked replaces or
            // clears it.
            setStatus(Component.translatable("norvivik.gui.image_choosing"), 60000);
            BackgroundImagePicker.pick(
                    Component.translatable("norvivik.gui.choose_image").getString(),
                    this::onImagePicked
            );
        }).bounds(rowX, startY + spacing * 5, halfW, btnHeight).build());

        // Opens the mod's config folder in the system file explorer
        this.addRenderableWidget(Button.builder(Component.translatable("norvivik.gui.open_folder"), b -> {
            dropdownOpen = false;
            try {
                // A failure is only printed, and the screen stays open.
                Util.getPlatform().openFile(ModConfig.CONFIG_DIR.toFile());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).bounds(rowX + halfW + 4, startY + spacing * 5, btnWidth - halfW - 4, btnHeight).build());

        // Save & exit
        this.addRenderableWidget(Button.builder(Component.translatable("norvivik.gui.save_and_exit"), b -> {
            // onClose also saves and returns to the parent screen.
            ModConfig.save();
            this.onClose();
        }).bounds(rowX, startY + spacing * 7, btnWidth, btnHeight).build());
    }

    /** Handles the result of the background image picker and updates the status line accordingly. */
    private void onImagePicked(BackgroundImagePicker.Result result) {
        switch (result) {
            case APPLIED -> {
                // A new background is in place: enable the custom loading screen so it shows up
                ModConfig config = ModConfig.getInstance();
                // Enables the custom loading screen and saves at once. rebuildWidgets reruns init,
                // so the toggle label shows the new state and selectedSoundIndex is re-derived
                // from the config.
                config.customLoadingScreen = true;
                ModConfig.save();
                this.rebuildWidgets();
                setStatus(Component.translatable("norvivik.gui.image_applied"), 6000);
            }
            case FAILED -> setStatus(Component.translatable("norvivik.gui.image_error"), 6000);
            // Expires the "choosing" message at once, so the footer falls back to the hint.
            case CANCELLED -> statusUntil = 0; // cancelled: no message
            default -> {
            }
        }
    }

    /** Shows a short-lived status message at the bottom of the screen. */
    private void setStatus(Component message, long durationMs) {
        this.statusMessage = message;
        // A duration of 6000 keeps the message for six seconds from now.
        this.statusUntil = System.currentTimeMillis() + durationMs;
    }

    /** Returns the status line to display: a temporary status message, or the default hint. */
    private Component getFooterText() {
        // Both a message and an unexpired deadline are required, so a cleared statusUntil alone
        // hides it.
        if (statusMessage != null && System.currentTimeMillis() < statusUntil) {
            return statusMessage;
        }
        return Component.translatable("norvivik.gui.footer_hint");
    }

    /**
     * Silently ignores out-of-range indices. Otherwise it stores the chosen id in the config,
     * relabels the button and, if asked, plays a preview with the current volume and pitch.
     */
    private void selectSound(int index, boolean playPreview) {
        if (index >= 0 && index < availableSounds.size()) {
            selectedSoundIndex = index;
            ModConfig.getInstance().selectedSound = availableSounds.get(index).id();
            updateSoundButton();
            if (playPreview) {
                ModConfig cfg = ModConfig.getInstance();
                AudioManager.playSound(cfg.selectedSound, cfg.volume, cfg.pitch);
            }
        }
    }

    private void updateSoundButton() {
        // The button is null until init has run, for example when called before the layout exists.
        if (soundSelectBtn != null) {
            soundSelectBtn.setMessage(getSoundButtonText());
        }
    }

    /** Builds the text shown on the main selector button, with the sound name and an arrow. */
    private Component getSoundButtonText() {
        // The name is prefixed with the §e formatting code, so it is shown in yellow.
        Component name = availableSounds.isEmpty()
                ? Component.translatable("norvivik.sound.ding_dong")
                : availableSounds.get(selectedSoundIndex).displayName();
        // Indicate whether the list is open or closed
        String arrow = dropdownOpen ? " ▲" : " ▼";
        return Component.translatable("norvivik.gui.sound",
                Component.literal("§e").append(name).append(Component.literal(arrow)));
    }

    /** Builds the enabled/disabled label for the loading-screen toggle. */
    private Component getLoadingScreenText(boolean enabled) {
        Component status = Component.translatable(enabled ? "norvivik.gui.enabled" : "norvivik.gui.disabled");
        // §a shows the state in green and §c in red.
        return Component.translatable("norvivik.gui.loading_screen", Component.literal(enabled ? "§a" : "§c").append(status));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDouble) {
        // While the list is open, clicks are handled here first so rows over other widgets get the
        // click.
        if (dropdownOpen) {
            double mx = event.x();
            double my = event.y();

            // Click inside the dropdown list: selects a sound and closes the list
            if (mx >= dropdownX && mx <= dropdownX + dropdownWidth && my >= dropdownY && my <= dropdownY + dropdownHeight) {
                // Subtracts the 2-px top padding, e.g. a click 40 px below dropdownY gives relY
                // 38, row 2, index scrollOffset + 2.
                int relY = (int) (my - dropdownY - 2);
                int clickedIndex = scrollOffset + (relY / ITEM_HEIGHT);
                // The 2-px bottom padding falls below the last visible row and selects nothing.
                if (relY / ITEM_HEIGHT < MAX_VISIBLE_ITEMS && clickedIndex >= 0 && clickedIndex < availableSounds.size()) {
                    selectSound(clickedIndex, true);
                }
                dropdownOpen = false;
                updateSoundButton();
                return true;
            }

            // Click outside the list: closes it, and if over the selector button it
            // consumes the click to avoid immediately reopening the dropdown
            dropdownOpen = false;
            updateSoundButton();
            // Consuming this click stops the main button's own handler from toggling the list
            // straight back open.
            if (soundSelectBtn != null && soundSelectBtn.isMouseOver(mx, my)) {
                return true;
            }
        }
        return super.mouseClicked(event, isDouble);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only scrolls when the wheel is over the open list; otherwise normal handling applies.
        if (dropdownOpen && mouseX >= dropdownX && mouseX <= dropdownX + dropdownWidth && mouseY >= dropdownY && mouseY <= dropdownY + dropdownHeight) {
            // Upward scroll stops at offset 0. Downward scroll stops once the last entry sits in
            // the last visible row, e.g. 20 entries allow offsets 0 to 12.
            if (scrollY > 0) {
                if (scrollOffset > 0) scrollOffset--;
            } else if (scrollY < 0) {
                if (scrollOffset + MAX_VISIBLE_ITEMS < availableSounds.size()) scrollOffset++;
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // Saves on every close, so slider and toggle changes persist without the Save & exit
        // button.
        ModConfig.save();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parentScreen);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The base widgets are drawn first so the title, footer and overlay appear over them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Centered title (white)
        graphics.centeredText(this.font, this.title, this.width / 2, 14, 0xFFFFFFFF);

        // Status / footer line at the bottom of the screen
        int centerX = this.width / 2;
        // The footer sits at a fixed y of 180 whatever the screen height.
        int noteY = 180;
        graphics.centeredText(this.font, getFooterText(), centerX, noteY, 0xFFAAAAAA);

        // Dropdown list (overlaying the rest of the GUI)
        if (dropdownOpen) {
            // Starts a new layer so the list covers the widgets drawn below it.
            graphics.nextStratum();  // draw the overlay on top of everything else
            renderDropdown(graphics, mouseX, mouseY);
        }
    }

    /**
     * Renders the sound dropdown list: background, visible rows, check mark on the
     * selected one, and a scrollbar when there are more sounds than visible rows.
     */
    private void renderDropdown(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Shows at most eight rows, fewer near the end, e.g. 11 entries at offset 5 give 6 rows.
        int visibleItems = Math.min(availableSounds.size() - scrollOffset, MAX_VISIBLE_ITEMS);
        // Eight rows give 8 × 18 + 4 = 148 px, with 2 px padding top and bottom. The stored value
        // feeds the hit tests in the mouse handlers.
        dropdownHeight = visibleItems * ITEM_HEIGHT + 4;

        // Outer border and panel background
        graphics.fill(dropdownX - 1, dropdownY - 1, dropdownX + dropdownWidth + 1, dropdownY + dropdownHeight + 1, 0xFF555555);
        graphics.fill(dropdownX, dropdownY, dropdownX + dropdownWidth, dropdownY + dropdownHeight, 0xF5101318);

        for (int i = 0; i < visibleItems; i++) {
            int itemIdx = scrollOffset + i;
            // A guard that keeps the get call within the list.
            if (itemIdx >= availableSounds.size()) break;
            SoundItem item = availableSounds.get(itemIdx);
            int iy = dropdownY + 2 + i * ITEM_HEIGHT;

            // The upper bound is exclusive, so the boundary line between two rows highlights only
            // the lower one.
            boolean hovered = mouseX >= dropdownX && mouseX <= dropdownX + dropdownWidth && mouseY >= iy && mouseY < iy + ITEM_HEIGHT;
            boolean selected = itemIdx == selectedSoundIndex;

            // Hover highlighting takes precedence over the selected-row tint.
            if (hovered) {
                graphics.fill(dropdownX + 1, iy, dropdownX + dropdownWidth - 1, iy + ITEM_HEIGHT, 0xFF2A4B7C);
            } else if (selected) {
                graphics.fill(dropdownX + 1, iy, dropdownX + dropdownWidth - 1, iy + ITEM_HEIGHT, 0x801A365D);
            }

            // Check mark (✔) on the selected item; color by selected/hover state
            MutableComponent prefix = Component.literal(selected ? "§a✔ §e" : hovered ? "§f" : "§7");
            MutableComponent text = prefix.append(item.displayName());
            graphics.text(this.font, text, dropdownX + 6, iy + 5, 0xFFFFFFFF);
        }

        // Scrollbar on the right edge, when there are more sounds than visible rows
        if (availableSounds.size() > MAX_VISIBLE_ITEMS) {
            int scrollbarX = dropdownX + dropdownWidth - 4;
            int totalItems = availableSounds.size();
            // The thumb is proportional with a 10-px minimum, e.g. 148 × 8 / 20 = 59 px for 20
            // entries.
            int scrollBarHeight = Math.max(10, (dropdownHeight * MAX_VISIBLE_ITEMS) / totalItems);
            // At the maximum offset of 12 out of 12, the thumb sits at dropdownY + (148 − 59),
            // flush with the panel's bottom.
            int scrollBarY = dropdownY + (dropdownHeight - scrollBarHeight) * scrollOffset / (totalItems - MAX_VISIBLE_ITEMS);
            // A dark 2-px track inset by the padding is drawn first, then the lighter thumb over
            // it.
            graphics.fill(scrollbarX, dropdownY + 2, scrollbarX + 2, dropdownY + dropdownHeight - 2, 0xFF222222);
            graphics.fill(scrollbarX, scrollBarY, scrollbarX + 2, scrollBarY + scrollBarHeight, 0xFFAAAAAA);
        }
    }
}
