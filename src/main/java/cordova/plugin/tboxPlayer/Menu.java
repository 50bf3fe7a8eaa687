/*
 * Builds and drives an on-screen TV menu, a vertical LinearLayout with two tabs: a paged channel
 * list and a configuration list. The navigation methods only move shared index fields:
 * nextTop/previousTop change the tab, nextItem/previousItem the row and nextPage/previousPage the
 * page. updateMenuPage then recomputes the visible range, and showChannelsMenu appends a header
 * row, the body rows and a bottom row to menuView and makes it visible. Channel pages hold ten
 * entries, and the selection can step one past either end of a page to mark the header as
 * selected.
 */
package cordova.plugin.tboxPlayer;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class Menu {
    List<Object> tabs = new ArrayList<Object>();
    Channels channels;
    Context context;

    /**
     * Normal rows use PRIMARY_COLOR as background and SECONDARY_COLOR as text, and the selected
     * row swaps the two.
     */
    private final String PRIMARY_COLOR = "#202529";
    private final String SECONDARY_COLOR = "#9fbfdf";

    /**
     * The header row pairs PRIMARY_COLOR_TOP with SECONDARY_COLOR, reversed when the header itself
     * is selected.
     */
    private final String PRIMARY_COLOR_TOP = "#000000";
    private final String SECONDARY_COLOR_TOP = "#ffffff";
    /**
     * CHANNEL_MENU and CONFIGURATION_MENU are the values currentTop takes; they select which body
     * showChannelsMenu and updateMenuPage build.
     */
    private final int CHANNEL_MENU = 0;
    private final int CONFIGURATION_MENU = 1;
    private final int QTY_CONFIGURATION_ITENS = 2;

    /**
     * Pixel widths set by initWidths; two arrows plus the main cell fill widthTotal
     * (100+300+100=500, 125+400+125=650), as do the bottom arrow and version cells (150+350,
     * 200+450).
     */
    int widthArrow;
    int widthMain;
    int widthTotal;
    int widthBottomArrow;
    int widthBottomVersion;

    LinearLayout menuView;

    /* Indexes */
    int firstMenuPage;
    int currentMenuPage;
    int lastMenuPage;

    /**
     * currentTop cycles over firstTop..lastTop, which is 0..1 once initMenu has run.
     */
    int firstTop;
    int currentTop;
    int lastTop;

    int firstItem;
    /**
     * Holds indexes from firstItem-1 to lastItem+1, where either end value means the header row is
     * selected rather than a list row.
     */
    int selectedItem;
    int lastItem;

    /* Configurations */
    Configuration[] configurationItens;
    /**
     * View id of the quality row, regenerated each time the configuration list is built.
     */
    int qualityId;

    Menu(Channels channels, Context context){
        this.context = context;
        this.channels = channels;
        tabs.add(this.channels);

        initWidths();
        initMenu();
    }

    public void initMenu(){
        menuView = new LinearLayout(context);
        // Stays hidden until show is called, which showChannelsMenu does after filling it.
        menuView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Leaves a 40-pixel gap below the menu inside its RelativeLayout parent.
        lp.setMargins(0,0,0,40);

        menuView.setLayoutParams(lp);
        menuView.setHorizontalGravity(Gravity.LEFT);
        menuView.setVerticalGravity(Gravity.CENTER);
        menuView.setOrientation(LinearLayout.VERTICAL);
        menuView.setAlpha(0.8f);

        /* Top Indexes */
        this.firstTop = 0;
        // With two configuration entries this gives lastTop = 1, matching the two tabs.
        this.lastTop = QTY_CONFIGURATION_ITENS - 1;

        /* Config Options */
        configurationItens = new Configuration[QTY_CONFIGURATION_ITENS];
        // The number 1 marks the quality entry, which createConfigurationItemList labels with the
        // current quality and tags with qualityId.
        configurationItens[0] = new Configuration(1, "Qualidade", false, true);
        configurationItens[1] = new Configuration(2, "Logout", false, true);

        /* Channels Menu */
        initChannels();
    }

    public void initChannels(){
        // Page count is the channel count divided by ten, rounded up: last index 24 gives 25
        // channels, 25/10 = 2, remainder 5 > 0, so 3 pages.
        lastMenuPage = (channels.getLastChannel() + 1)/10;
        if(((channels.getLastChannel() + 1) % 10) > 0) lastMenuPage++;

        firstMenuPage = 1;
        // Page of the current channel: index 13 gives 13/10 + 1 = 2. firstItem and lastItem are
        // left for updateMenuPage to set.
        currentMenuPage = (channels.currentChannel)/10 + 1;

        selectedItem = channels.currentChannel;
    }

    /**
     * Resets to one page of the two configuration entries, with the first one selected.
     */
    public void initConfigurations(){
        currentMenuPage = 1;
        firstMenuPage = 1;

        firstItem = 0;
        lastItem = QTY_CONFIGURATION_ITENS - 1;
        selectedItem = 0;
    }

    public LinearLayout getMenuView(){
        return menuView;
    }

    private void initWidths(){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Low, medium and any other density share the 500-pixel set; only high density gets the
        // wider 650-pixel set.
        switch(metrics.densityDpi){
            case DisplayMetrics.DENSITY_LOW: // 120 dpi
                widthTotal = 500;
                widthArrow = 100;
                widthMain = 300;
                widthBottomArrow = 150;
                widthBottomVersion = 350;
                break;

            case DisplayMetrics.DENSITY_MEDIUM: // 160 dpi
                widthTotal = 500;
                widthMain = 300;
                widthArrow = 100;
                widthBottomArrow = 150;
                widthBottomVersion = 350;
                break;

            case DisplayMetrics.DENSITY_HIGH: // 240 dpi
                widthTotal = 650;
                widthMain = 400;
                widthArrow = 125;
                widthBottomArrow = 200;
                widthBottomVersion = 450;
                break;

            default:
                widthTotal = 500;
                widthArrow = 100;
                widthMain = 300;
                widthBottomArrow = 150;
                widthBottomVersion = 350;
        }
    }

    /**
     * Uses TableRow.LayoutParams because these cells are placed in TableRows; text size defaults
     * to 30.
     */
    private TextView createItem(int gravity, String text, int width, String backgroundColor, String textColor){
        TextView item = new TextView(context);
        item.setTextColor(Color.parseColor(textColor));
        item.setBackgroundColor(Color.parseColor(backgroundColor));
        item.setTextSize(30);
        item.setText(text);
        item.setPadding(25, 5, 25, 5);
        item.setLayoutParams(new TableRow.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setGravity(gravity);

        return item;
    }

    /**
     * Builds the standard cell, then replaces its default size of 30.
     */
    private TextView createItem(int gravity, String text, int width, String backgroundColor, String textColor, int size){
        TextView item = createItem(gravity, text, width, backgroundColor, textColor);
        item.setTextSize(size);

        return item;
    }

    private void setTrParams(TableRow tr, String backgroundColor){
        tr.setBackgroundColor(Color.parseColor(backgroundColor));
        tr.setLayoutParams(new RelativeLayout.LayoutParams(widthTotal, ViewGroup.LayoutParams.WRAP_CONTENT));
        tr.setGravity(Gravity.CENTER);
    }

    /* Top Section */
    public void addTop(String text, String backgroundColor, String textColor){
        TextView leftArrow = createItem(Gravity.LEFT, "◀", widthArrow, backgroundColor, textColor);
        TextView centerText = createItem(Gravity.CENTER, text, widthMain, backgroundColor, textColor);
        TextView rightArrow = createItem(Gravity.RIGHT, "▶", widthArrow, backgroundColor, textColor);

        TableRow tr = new TableRow(context);
        setTrParams(tr, backgroundColor);

        tr.addView(leftArrow);
        tr.addView(centerText);
        tr.addView(rightArrow);

        menuView.addView(tr);
    }

    /**
     * Only builds the row; callers attach it to menuView themselves.
     */
    public TextView addMiddleItem(String text, String backgroundColor, String textColor){
        TextView channelItem = new TextView(context);
        channelItem.setTextColor(Color.parseColor(textColor));
        channelItem.setBackgroundColor(Color.parseColor(backgroundColor));
        channelItem.setTextSize(25);
        channelItem.setText(text);
        channelItem.setPadding(25, 5, 25, 5);
        channelItem.setLayoutParams(new RelativeLayout.LayoutParams(widthTotal, ViewGroup.LayoutParams.WRAP_CONTENT));

        return channelItem;
    }

    public void addMiddle(){
        for(Channel i : channels.getChannels()){

        }
    }

    /**
     * Returned to the caller to add; the pagination text is passed in already formatted.
     */
    public TableRow addBottomMenu(String versaoText, String paginationText){
        TextView version = createItem(Gravity.CENTER, versaoText, widthBottomVersion, "#000000", "#ffffff", 25);
        TextView pagination = createItem(Gravity.CENTER, paginationText, widthBottomArrow, "#000000", "#ffffff", 25);

        TableRow tr = new TableRow(context);
        setTrParams(tr, PRIMARY_COLOR);

        tr.addView(version);
        tr.addView(pagination);

        return tr;
    }

    public void createMenuChannelList(){
        // The range is inclusive, so page 2 covers indexes 10 to 19; when the header is selected,
        // no channel row matches selectedItem and none is highlighted.
        for(int i = firstItem; i <= lastItem; i++){
            Channel curChannel = channels.getChannel(i);

            if(i == selectedItem){
                menuView.addView(addMiddleItem(curChannel.number + ". " + curChannel.name, SECONDARY_COLOR, PRIMARY_COLOR));
            } else {
                menuView.addView(addMiddleItem(curChannel.number + ". " + curChannel.name, PRIMARY_COLOR, SECONDARY_COLOR));
            }
        }
    }

    public void createConfigurationItemList(String currentQuality){
        int index = 0;

        // index tracks the position so it can be compared with selectedItem.
        for(Configuration item : configurationItens){
            TextView configurationItem = new TextView(context);

            if(index == selectedItem){
                configurationItem.setTextColor(Color.parseColor(PRIMARY_COLOR));
                configurationItem.setBackgroundColor(Color.parseColor(SECONDARY_COLOR));
            } else {
                configurationItem.setTextColor(Color.parseColor(SECONDARY_COLOR));
                configurationItem.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
            }

            configurationItem.setTextSize(25);

            // A new id is generated on every rebuild, so qualityId only points at the latest
            // quality row.
            if(item.number == 1){
                configurationItem.setText(item.name + ": " + currentQuality);
                qualityId = View.generateViewId();
                configurationItem.setId(qualityId);
            } else {
                configurationItem.setText(item.name);
            }

            configurationItem.setPadding(25, 5, 25, 5);
            configurationItem.setLayoutParams(new RelativeLayout.LayoutParams(widthTotal, ViewGroup.LayoutParams.WRAP_CONTENT));

            menuView.addView(configurationItem);

            index++;
        }
    }

    public TextView createBottomConfiguration(String versionText){
        TextView version = new TextView(context);
        version.setTextColor(Color.parseColor("#ffffff"));
        version.setBackgroundColor(Color.parseColor("#000000"));
        version.setTextSize(25);
        version.setText(versionText);
        version.setPadding(25, 5, 25, 5);
        version.setLayoutParams(new RelativeLayout.LayoutParams(widthTotal, ViewGroup.LayoutParams.WRAP_CONTENT));
        version.setGravity(Gravity.CENTER);

        return version;
    }

    /**
     * Wraps from the last tab back to the first, so with two tabs it toggles between 0 and 1.
     */
    public void nextTop(){
        currentTop++;

        if(currentTop > lastTop) currentTop = firstTop;
    }

    public void previousTop(){
        currentTop--;

        if(currentTop < firstTop) currentTop = lastTop;
    }

    public int getCurrentTop(){
        return currentTop;
    }

    /**
     * The lower bound is firstItem-1, the header slot. With firstItem 10 and lastItem 19, stepping
     * back from 9 gives 8, which wraps to 19.
     */
    public void previousItem(){
        selectedItem--;

        if(selectedItem < (firstItem - 1)) selectedItem = lastItem;
    }

    /**
     * The upper bound is lastItem+1, the second header slot. With lastItem 19, stepping on from 20
     * gives 21, which wraps to firstItem 10.
     */
    public void nextItem(){
        selectedItem++;

        if(selectedItem > (lastItem + 1)) selectedItem = firstItem;
    }

    /**
     * Pages wrap in both directions between firstMenuPage and lastMenuPage.
     */
    public void previousPage(){
        currentMenuPage--;

        if(currentMenuPage < firstMenuPage) currentMenuPage = lastMenuPage;
    }

    public void nextPage(){
        currentMenuPage++;

        if(currentMenuPage > lastMenuPage) currentMenuPage = firstMenuPage;
    }

    public int getCurrentItem(){
        return selectedItem;
    }

    public boolean topSelected(){
        // Both out-of-range positions, one above the first row and one below the last, count as
        // the header.
        return ((firstItem - 1) == selectedItem || selectedItem == (lastItem + 1));
    }

    public void updateMenuPage(boolean resetCurrent){
        // With the header selected on the channel tab, the page count is recomputed and the page
        // jumps back to the one holding the current channel.
        if(topSelected() && currentTop == CHANNEL_MENU){
            lastItem = channels.getLastChannel();
            lastMenuPage = (lastItem + 1)/10;
            if(((lastItem + 1) % 10) > 0) lastMenuPage++;

            firstMenuPage = 1;
            currentMenuPage = (channels.currentChannel)/10 + 1;
        }

        switch(currentTop){
            case CHANNEL_MENU:
                // Page 3 of 3 with last channel index 24 gives firstItem 20 and lastItem 24; page
                // 2 gives 10 to 19.
                firstItem = (currentMenuPage - 1) * 10;

                if(currentMenuPage == lastMenuPage){
                    lastItem = channels.getLastChannel();
                } else {
                    lastItem = (currentMenuPage * 10) - 1;
                }

                // Without resetCurrent, selectedItem keeps its value even if it now lies outside
                // the new page.
                if(resetCurrent) selectedItem = firstItem;
                break;

            case CONFIGURATION_MENU:
                // The configuration tab always resets to its single page with the first entry
                // selected.
                currentMenuPage = 1;
                firstMenuPage = 1;

                firstItem = 0;
                lastItem = QTY_CONFIGURATION_ITENS - 1;
                selectedItem = 0;
                break;
        }
    }

    /* Menu */
    private void createTopMenu(){
        String text;
        // The full channel count appears in the header, not the size of the current page.
        int totalChannels = channels.getChannels().size();

        switch(currentTop){
            case CHANNEL_MENU:
                text = "(" + totalChannels + ") Canais";
                break;

            case CONFIGURATION_MENU:
                text = "Configurações";
                break;

            default:
                text = "Problema";
        }

        if(topSelected()){
            addTop(text, SECONDARY_COLOR, PRIMARY_COLOR_TOP);
        } else {
            addTop(text, PRIMARY_COLOR_TOP, SECONDARY_COLOR);
        }
    }

    /**
     * Appends the header, then the body rows, then the bottom row, in that order, and finally
     * makes the view visible.
     */
    public void showChannelsMenu(String version, String currentQuality){
        createTopMenu();

        switch(getCurrentTop()){
            case CHANNEL_MENU:
                createMenuChannelList();
                // Shows the page position, for example "◀ 2/3 ▶".
                menuView.addView(addBottomMenu(version, "◀ " + currentMenuPage + "/" + lastMenuPage + " ▶"));
                break;

            case CONFIGURATION_MENU:
                createConfigurationItemList(currentQuality);
                menuView.addView(createBottomConfiguration(version));
                break;
        }

        show();
    }

    public void hide(){
        menuView.setVisibility(View.GONE);
    }

    public void show(){
        menuView.setVisibility(View.VISIBLE);
    }
}
