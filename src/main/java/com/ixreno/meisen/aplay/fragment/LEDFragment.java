/*
 * Shows the lights from BleDataUtils in a horizontal row and the rooms from RoomsUtils in a pager,
 * where each room holds a grid of its own lights. A tap toggles a light, a long press opens
 * SettingColorActivity, and dragging moves a light between the row and the rooms. A drag is
 * started by the row's or a grid's move listener, which stores the light, its origin type and an
 * index in static fields. The single onDragListener attached to both views reads those fields on
 * drop and clears them on ACTION_DRAG_ENDED. Both adapters read the live singleton lists directly,
 * and the fragment refreshes them when the RoomsUtils and LightChangeUtils callbacks arrive.
 */
package com.ixreno.meisen.aplay.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.EditRoomActivity;
import com.ixreno.meisen.aplay.activity.SettingColorActivity;
import com.ixreno.meisen.aplay.adpter.LightAdapter;
import com.ixreno.meisen.aplay.bean.Light;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.bean.LightTS;
import com.ixreno.meisen.aplay.bean.Room;
import com.ixreno.meisen.aplay.db.LightChangeUtils;
import com.ixreno.meisen.aplay.db.RoomDaoUtils;
import com.ixreno.meisen.aplay.db.RoomsUtils;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.utils.MyDragShadowBuilder;
import com.ixreno.meisen.aplay.view.HorizontalListView;
import com.ixreno.meisen.aplay.view.MyGridView;
import com.ixreno.meisen.aplay.view.MyGridViewPager;
import com.ixreno.meisen.aplay.view.MyLightView;

/**
 * Implements both change listeners so the RoomsUtils and LightChangeUtils singletons can call back
 * into it between onCreate and onDestroy.
 */
public class LEDFragment extends Fragment implements RoomsUtils.OnRoomChangeListener, LightChangeUtils.OnLightChangeListener {

    public static final String TAG = "LEDFragment";
    @BindView(R.id.light_listview)
    HorizontalListView lightListView;
    @BindView(R.id.btnSwitch)
    CheckBox checkBox;
    private RoomItemAdapter roomAdapter;
    @BindView(R.id.draggable_grid_view_pager)
    MyGridViewPager myGridViewPager;
    /**
     * Set to true only while checkAllLight changes the checkbox from code, so that
     * onCheckedChanged does not send an all-on or all-off command for a change the user never
     * made.
     */
    private boolean isAutoChecked = false;
    private LightAdapter lightAdapter;
    /**
     * Values of dragType that record where a drag began; -1 means no drag is in progress.
     */
    private static final int START_LIST = 0;
    private static final int START_GRID_VIEW = 1;
    /**
     * Static, so the value is shared by every instance of this class. For a drag from the row it
     * holds the row position; for a drag from a grid it holds the room position, not the light
     * position.
     */
    private static int dragType = -1;
    private static int dragIndex = -1;
    private AdapterView.OnItemClickListener onLightListViewItemClickListener;
    private AdapterView.OnItemLongClickListener onLightListViewItemLongClickListener;
    private HorizontalListView.OnMoveListener onMoveListener;
    private AdapterView.OnItemClickListener onGridViewPagerItemClickListener;
    private AdapterView.OnItemLongClickListener onGridViewPagerItemLongClickListener;
    /**
     * The light being dragged. It is set by a move listener and cleared on ACTION_DRAG_ENDED, so a
     * drop only acts while a drag is in progress.
     */
    private static Light moveLight = null;

    /**
     * Only builds the listeners here. Their bodies touch the adapters and views, which exist only
     * after onCreateView, and they run only when they are invoked.
     */
    public LEDFragment() {
        onGridViewPagerItemClickListener = (parent, view, position, id) -> {
            if (getActivity() != null) {
                LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.edit_layout);
                // The last pager position is handled as an "add room" entry. With 4 rooms,
                // positions 0 to 2 only hide an open edit overlay, while position 3 opens
                // EditRoomActivity with id -1 and isEdit true.
                if (position < RoomsUtils.getInstance().getRooms().size() - 1) {
                    if (editLayout.isShown()) {
                        editLayout.setVisibility(View.GONE);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), EditRoomActivity.class);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("id", -1);
                    getActivity().startActivity(intent);
                }
            }
        };
        // Toggles the edit overlay of every room except the last entry. Returning true consumes
        // the long press, so the item click does not also fire.
        onGridViewPagerItemLongClickListener = (parent, view, position, id) -> {
            LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.edit_layout);
            if (position < RoomsUtils.getInstance().getRooms().size() - 1) {
                if (!editLayout.isShown()) {
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    editLayout.setVisibility(View.GONE);
                }
            }
            return true;
        };
        onLightListViewItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null light means the row has no item at this position, so the tap is ignored.
                Light light = lightAdapter.getItemByPosition(position);
                if (light == null) {
                    return;
                }
                LightPeripheral peripheral = BleDataUtils.getInstance().getPeripheralByAddress(light.getAddress());
                // A lit light is switched off and an unlit one switched on. If no
                // peripheral matches the address, nothing happens.
                if (peripheral != null && peripheral.getState() != LightTS.STATE_NIL) {
                    Log.i(TAG, "关灯");
                    peripheral.Off();
                } else {
                    if (peripheral != null && peripheral.getState() == LightTS.STATE_NIL) {
                        Log.i(TAG, "关灯");
                        peripheral.on();
                    }
                }
            }
        };
        // The light is looked up by the same position in BleDataUtils' list, which assumes the
        // row's order matches that list.
        onLightListViewItemLongClickListener = (parent, view, position, id) -> {
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingColorActivity.class);
                intent.putExtra(SettingColorActivity.fromKey, SettingColorActivity.FromType.lightLong);
                intent.putExtra("light", BleDataUtils.getInstance().getLights().get(position));
                startActivity(intent);
            }
            return true;
        };
        // Records the light, the START_LIST origin and its row position before the drag starts.
        // startDrag receives no clip data or local state, so the drop handler relies only on these
        // static fields.
        onMoveListener = new HorizontalListView.OnMoveListener() {
            @Override
            public void OnMove(AdapterView<?> parent, View view, final int position, long id) {
                View lightView = view.findViewById(R.id.light);
                MyDragShadowBuilder myDragShadowBuilder = new MyDragShadowBuilder(lightView);
                moveLight = BleDataUtils.getInstance().getLights().get(position);
                setDragTypeList();
                setDragIndex(position);
                view.startDrag(null, myDragShadowBuilder, null, 0);//开始拖动
            }
        };
    }

    @OnClick(R.id.menu_settingled)
    public void onMenuSettingClick(View v) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SettingColorActivity.class);
            intent.putExtra(SettingColorActivity.fromKey, SettingColorActivity.FromType.menu);
            startActivity(intent);
        }
    }

    /**
     * A checked box means "all off": checking it switches every light off and relabels the box to
     * offer turning them all on, and unchecking does the reverse.
     */
    @OnCheckedChanged(R.id.btnSwitch)
    public void onCheckedChanged(CompoundButton buttonView, boolean status) {
        if (!isAutoChecked) {
            if (status) {
                checkBox.setText(R.string.turn_on_all);
                BleDataUtils.getInstance().AllOFF();
            } else {
                checkBox.setText(R.string.turn_off_all);
                BleDataUtils.getInstance().AllOn();
            }
        }
    }

    /**
     * One instance serves both the pager and the row, so isinner and dropPosition are shared by
     * the two views. ENTERED sets isinner and clears the target, LOCATION recomputes the target
     * from the pointer, and EXITED clears isinner. DROP acts only when isinner is still true.
     */
    private View.OnDragListener onDragListener = new View.OnDragListener() {
        boolean isinner = false;
        int dropPosition = -1;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED://开始拖动
                    Log.i(TAG, "ACTION_DRAG_STARTED");
                    break;
                case DragEvent.ACTION_DRAG_ENTERED://已经拖动到view里面
                    isinner = true;
                    dropPosition = -1;
                    Log.i(TAG, "灯已经拖拽到视图内");
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // Over the pager, dropPosition is a room index taken from the coordinates;
                    // over the row, it is a child index. Only the pager value is used when the
                    // light is dropped.
                    if (v instanceof MyGridViewPager) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        dropPosition = myGridViewPager.getPositionByXY(x, y);
                    }
                    if (v instanceof HorizontalListView) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        dropPosition = lightListView.getChildIndex(x, y);
                    }
                    break;
                case DragEvent.ACTION_DRAG_EXITED://拖动到view外
                    Log.i(TAG, "灯拖动到视图外");
                    isinner = false;
                    break;
                case DragEvent.ACTION_DROP://放入
                    Log.i(TAG, "灯进入视图i:" + dropPosition + ";isinner:" + isinner);

                    if (isinner) {
                        // Drop from the row into a room: the light is added to the target room
                        // through its grid adapter and then removed from BleDataUtils' list, so it
                        // does not stay in both places. The pager child at dropPosition is taken
                        // to be that room's view.
                        if (v instanceof MyGridViewPager) {
                            if (dropPosition != -1 && moveLight != null) {
                                if (getDragType() == START_LIST) {
                                    MyGridViewPager viewPager = (MyGridViewPager) v;
                                    GridView gridView = viewPager.getChildAt(dropPosition).findViewById(R.id.roomlightgridview);
                                    RoomLightGridViewAdapter targetRoomAdapter = (RoomLightGridViewAdapter) gridView.getAdapter();
                                    if (targetRoomAdapter != null) {
                                        targetRoomAdapter.addLight(moveLight);
                                        ((RoomItemAdapter) viewPager.getAdapter()).notifyDataSetChanged();
                                        targetRoomAdapter.notifyDataSetChanged();
                                        BleDataUtils.getInstance().getLights().remove(moveLight);
                                        LEDFragment.this.lightAdapter.notifyDataSetChanged();
                                    }
                                } else if (getDragType() == START_GRID_VIEW) {
                                    if (dropPosition != getDragIndex()) {
                                        MyGridViewPager viewPager = (MyGridViewPager) v;
                                        GridView sourceGridView = viewPager.getChildAt(getDragIndex()).findViewById(R.id.roomlightgridview);
                                        GridView targetGridView = viewPager.getChildAt(dropPosition).findViewById(R.id.roomlightgridview);
                                        RoomItemAdapter viewPagerAdapter = (RoomItemAdapter) viewPager.getAdapter();
                                        RoomLightGridViewAdapter sourceRoomAdapter = (RoomLightGridViewAdapter) sourceGridView.getAdapter();
                                        RoomLightGridViewAdapter targetRoomAdapter = (RoomLightGridViewAdapter) targetGridView.getAdapter();
                                        if (sourceRoomAdapter != null && targetRoomAdapter != null && viewPagerAdapter != null) {
                                            RoomsUtils.getInstance().getRooms().get(dropPosition).addData(moveLight);
                                            RoomsUtils.getInstance().getRooms().get(getDragIndex()).getLights().remove(moveLight);

                                            viewPagerAdapter.notifyDataSetChanged();
                                            sourceRoomAdapter.notifyDataSetChanged();
                                            targetRoomAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                        // Drop back onto the row from a room: the light is added to BleDataUtils'
                        // list only when it is not already there, so it cannot be listed twice. It
                        // is then removed from the source room if that room still holds it.
                        if (v instanceof HorizontalListView) {
                            if (moveLight != null) {
                                Log.i(TAG, "拖入列表");
                                if (getDragType() == START_GRID_VIEW) {
                                    if (!BleDataUtils.getInstance().getLights().contains(moveLight)) {
                                        BleDataUtils.getInstance().getLights().add(moveLight);
                                        lightAdapter.notifyDataSetChanged();
                                    }
                                    if (RoomsUtils.getInstance().getRooms().get(getDragIndex()).getLights().contains(moveLight)) {
                                        RoomsUtils.getInstance().getRooms().get(getDragIndex()).getLights().remove(moveLight);

                                        RoomItemAdapter gridViewPagerAdapter = (RoomItemAdapter) myGridViewPager.getAdapter();
                                        MyGridView gridView = myGridViewPager.getChildAt(getDragIndex()).findViewById(R.id.roomlightgridview);
                                        RoomLightGridViewAdapter adapter = (RoomLightGridViewAdapter) gridView.getAdapter();
                                        if (adapter != null) {
                                            gridViewPagerAdapter.notifyDataSetChanged();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Log.i(TAG, "灯没有放入房间");
                    }
                    break;
                // Returning true for ACTION_DRAG_STARTED keeps both views receiving events, so
                // this reset runs at the end of every drag. That includes drags dropped outside
                // any target, so stale state cannot leak into the next drag.
                case DragEvent.ACTION_DRAG_ENDED://结束拖动

                    moveLight = null;
                    resetDragType();
                    resetDragIndex();
                    dropPosition = -1;
                    break;
            }
            return true;
        }
    };

    /**
     * These static accessors are the only code that reads or writes dragType and dragIndex.
     */
    private static int getDragType() {
        return dragType;
    }

    private static void setDragTypeList() {
        dragType = START_LIST;
    }

    private static void setDragTypeGridView() {
        dragType = START_GRID_VIEW;
    }

    private static void resetDragType() {
        dragType = -1;
    }

    private static int getDragIndex() {
        return dragIndex;
    }

    private static void setDragIndex(int index) {
        dragIndex = index;
    }

    private static void resetDragIndex() {
        dragIndex = -1;
    }

    /**
     * Registration here is paired with unregistration in onDestroy, so the singletons hold this
     * fragment only while it exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightChangeUtils.getInstance().registerOnLightColorChangeListener(this);
        RoomsUtils.getInstance().registerOnRoomChangeListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ledfragment, container, false);
        ButterKnife.bind(this, view);

        roomAdapter = new RoomItemAdapter(getActivity());
        myGridViewPager.setAdapter(roomAdapter);
        myGridViewPager.setOnDragListener(onDragListener);
        myGridViewPager.setOnItemClickListener(onGridViewPagerItemClickListener);
        myGridViewPager.setOnItemLongClickListener(onGridViewPagerItemLongClickListener);
        // Must run after ButterKnife.bind, because it uses checkBox.
        checkAllLight();
        lightAdapter = new LightAdapter(getActivity());
        lightListView.setAdapter(lightAdapter);
        lightListView.setOnItemClickListener(onLightListViewItemClickListener);
        lightListView.setOnItemLongClickListener(onLightListViewItemLongClickListener);
        lightListView.setOnMoveListener(onMoveListener);
        lightListView.setOnDragListener(onDragListener);
        return view;
    }

    /**
     * Syncs the master switch with the lights' real state. When the lights are mixed, neither
     * branch runs and the checkbox keeps its current state. The flag wraps the change so the
     * checked listener sends no command.
     */
    private void checkAllLight() {
        isAutoChecked = true;
        if (BleDataUtils.getInstance().isAllOFF()) {
            checkBox.setChecked(true);
            checkBox.setText(R.string.turn_on_all);
        } else if (BleDataUtils.getInstance().isAllOn()) {
            checkBox.setChecked(false);
            checkBox.setText(R.string.turn_off_all);
        }
        isAutoChecked = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LightChangeUtils.getInstance().unRegisterOnLightColorChangeListener(this);
        RoomsUtils.getInstance().unRegisterOnRoomChangeListener(this);
    }

    @Override
    public void OnRoomCountChange() {
        roomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLightChange() {
        lightAdapter.notifyDataSetChanged();
        // Every bound room is refreshed, so a room whose light went away drops it (and hides its
        // grid when empty). The room position is used as the pager's child index.
        for (int i = 0; i < RoomsUtils.getInstance().getRooms().size(); i++) {
            View view = myGridViewPager.getChildAt(i);
            if (view != null) {
                MyGridView gridView = view.findViewById(R.id.roomlightgridview);
                gridView.setVisibility(RoomsUtils.getInstance().getRooms().get(i).getLights().isEmpty() ? View.GONE : View.VISIBLE);
                RoomLightGridViewAdapter adapter = (RoomLightGridViewAdapter) gridView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Brings the master switch back in line after a light's state changed from elsewhere.
        checkAllLight();
    }

    /**
     * The pager's adapter. It has no list of its own: the count and items come from RoomsUtils on
     * every call, and an item's id is simply its position.
     */
    class RoomItemAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater layoutInflater;

        RoomItemAdapter(Context context) {
            mContext = context;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return RoomsUtils.getInstance().getRooms().size();
        }

        @Override
        public Object getItem(int i) {
            return RoomsUtils.getInstance().getRooms().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Uses the viewHandler tag pattern to reuse inflated views. On each call it binds a fresh
         * grid adapter and new listeners, which capture this position and its Room.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            viewHandler handler;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.leditem, viewGroup, false);
                handler = new viewHandler();
                handler.led_room_img = (ImageView) view.findViewById(R.id.led_room_img);
                handler.led_room_name = (TextView) view.findViewById(R.id.led_room_name);
                handler.led_delete = (TextView) view.findViewById(R.id.led_delete);
                handler.led_edit = (TextView) view.findViewById(R.id.led_edit);
                handler.edit_layout = (LinearLayout) view.findViewById(R.id.edit_layout);
                handler.roomLightGridView = (MyGridView) view.findViewById(R.id.roomlightgridview);
                view.setTag(handler);
            } else {
                handler = (viewHandler) view.getTag();
            }
            Room room = RoomsUtils.getInstance().getRooms().get(position);
            // For a type 1 room, the name is set and then hidden, so only the image shows. The
            // edit and delete actions below also act only on type 0 rooms.
            if (room.getType() == 1) {
                handler.led_room_img.setImageBitmap(room.getRoomImage());
                handler.led_room_name.setVisibility(View.VISIBLE);
                handler.led_room_name.setText(room.getRoom_name());
                handler.led_room_name.setVisibility(View.GONE);
                handler.edit_layout.setVisibility(View.GONE);
                handler.roomLightGridView.setVisibility(View.GONE);
            } else {
                handler.led_room_img.setImageBitmap(room.getRoomImage());
                handler.led_room_name.setVisibility(View.VISIBLE);
                handler.led_room_name.setText(room.getRoom_name());
                handler.edit_layout.setVisibility(View.GONE);
                handler.roomLightGridView.setVisibility(View.GONE);
            }
            // A new adapter is created on every bind, so a recycled view always shows the lights
            // of the room now at this position.
            final RoomLightGridViewAdapter roomLightAdapter = new RoomLightGridViewAdapter(
                    mContext, position);
            handler.roomLightGridView.setAdapter(roomLightAdapter);
            // The grid is shown only when the room has at least one light.
            if (room.getLights().size() > 0) {
                handler.roomLightGridView.setVisibility(View.VISIBLE);
            } else {
                handler.roomLightGridView.setVisibility(View.GONE);
            }
            // An alpha of 150 out of 255 makes the edit overlay's background partly see-through.
            handler.edit_layout.getBackground().setAlpha(150);
            // Opens EditRoomActivity for an existing room, passing its database id with isEdit
            // false. The "add room" entry passes isEdit true with id -1 instead.
            handler.led_edit.setOnClickListener(v -> {
                if (room.getType() == 0) {
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), EditRoomActivity.class);
                        intent.putExtra("id", RoomsUtils.getInstance().getRooms().get(position).get_id());
                        intent.putExtra("isEdit", false);
                        getActivity().startActivity(intent);
                        handler.edit_layout.setVisibility(View.GONE);

                    }
                }
            });
            handler.led_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (room.getType() == 0) {
                        // Removed from the in-memory list and from the database, then the pager and
                        // the light row (which gets the room's lights back) are refreshed.
                        RoomsUtils.getInstance().removeRoom(room);
                        RoomDaoUtils daoUtils = new RoomDaoUtils(getActivity());
                        daoUtils.deleteRoom(room);
                        roomAdapter.notifyDataSetChanged();
                        LEDFragment.this.lightAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Toggles the tapped light in the same way as the row does, then redraws this grid so
            // its colour can update.
            handler.roomLightGridView.setOnItemClickListener((parent, itemView, lightPosition, id) -> {
                        LightPeripheral peripheral = BleDataUtils.getInstance().getPeripheralByAddress(room.getLights().get(lightPosition).getAddress());
                        if (peripheral != null) {
                            if (peripheral.getState() != LightTS.STATE_NIL) {
                                peripheral.Off();
                            } else {
                                peripheral.on();
                            }
                        }
                        roomLightAdapter.notifyDataSetChanged();
                    }
            );
            handler.roomLightGridView.setOnItemLongClickListener((parent, itemView, lightPosition, id) -> {
                Intent intent = new Intent();
                intent.setClass(mContext, SettingColorActivity.class);
                intent.putExtra(SettingColorActivity.fromKey, SettingColorActivity.FromType.lightLong);
                intent.putExtra("light", RoomsUtils.getInstance().getRooms().get(position).getLights().get(lightPosition));
                mContext.startActivity(intent);
                return true;
            });
            // Starts a drag from a room: the stored index is the room position and the type is
            // START_GRID_VIEW, which lets the drop handler find and empty the source room.
            handler.roomLightGridView.setMoveListener((parent, itemView, lightPosition, id) -> {
                Log.i(TAG, "MyGridViewitem移动事件");
                View lightView = itemView.findViewById(R.id.light);
                MyDragShadowBuilder myDragShadowBuilder = new MyDragShadowBuilder(lightView);
                moveLight = room.getLights().get(lightPosition);
                setDragTypeGridView();
                setDragIndex(position);
                itemView.startDrag(null, myDragShadowBuilder, null, 0);//开始拖动

            });
            return view;
        }

        /**
         * Caches the child views of one pager item so getView does not look them up again.
         */
        class viewHandler {
            ImageView led_room_img;
            MyGridView roomLightGridView;
            TextView led_room_name;
            TextView led_delete;
            TextView led_edit;
            LinearLayout edit_layout;
        }
    }

    /**
     * The grid adapter for one room. It reads that room's lights from RoomsUtils by mPosition on
     * every call, so a notifyDataSetChanged shows the current list. The index is fixed at
     * construction, so the adapter follows whatever room later sits at that index.
     */
    class RoomLightGridViewAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater layoutInflater;
        int mPosition;

        RoomLightGridViewAdapter(Context context, int position) {
            mContext = context;
            layoutInflater = LayoutInflater.from(mContext);
            mPosition = position;
        }

        /**
         * Writes straight into the shared Room object, so the change is visible to every reader of
         * RoomsUtils.
         */
        void addLight(Light light) {
            RoomsUtils.getInstance().getRooms().get(mPosition).addData(light);
        }

        @Override
        public int getCount() {
            return RoomsUtils.getInstance().getRooms().get(mPosition).getLights().size();
        }

        @Override
        public Object getItem(int i) {
            return RoomsUtils.getInstance().getRooms().get(mPosition).getLights().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Colours each light from its peripheral, found by address. With no matching peripheral, a
         * recycled view keeps its previous colour. Any exception during the lookup is printed, and
         * the view is returned without a new colour.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            RoomLightHolder holder = null;
            if (view == null) {
                holder = new RoomLightHolder();
                view = layoutInflater.inflate(R.layout.roomlight_item, viewGroup, false);
                holder.lightView = view.findViewById(R.id.light);
                view.setTag(holder);
            } else {
                holder = (RoomLightHolder) view.getTag();
            }
            try {
                LightPeripheral p = BleDataUtils.getInstance().getPeripheralByAddress(RoomsUtils.getInstance().getRooms().get(mPosition).getLights().get(position).getAddress());
                if (p != null) {
                    holder.lightView.setColor(p.getColor());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }


    }

    /**
     * Caches the MyLightView of one grid cell so getView can recolour it without looking it up
     * again.
     */
    public class RoomLightHolder {
        MyLightView lightView;
    }
}
