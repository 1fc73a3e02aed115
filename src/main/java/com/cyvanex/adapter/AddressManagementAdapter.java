/*
 * Shows the user's saved receiver addresses in a list and handles four per-row actions: choose the
 * address for this time, make it the default, edit it, or delete it. Each row's Holder creates one
 * click listener, which reads whatever address the row shows at click time and changes the
 * adapter's selectId or defaultId before redrawing. The default is kept in two places: the
 * defaultId field and SharedPreferUtil. Setting a default writes both. Deleting writes the
 * preference and then copies it back through setDefaultId. Edit and delete go through the owning
 * AddressManagementActivity, which receives the edit result and hosts the progress dialog used
 * during deletion.
 */
package com.cyvanex.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.activity.AddressEditActivity;
import com.cyvanex.activity.AddressManagementActivity;
import com.cyvanex.entity.AddressInfo;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.OnClickUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AddressManagementAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private ArrayList<AddressInfo> mList;

    private AddressManagementActivity mActivity;

    /**
     * The address whose edit button was last tapped, exposed through getEditOne so the activity
     * can tell which entry came back from the edit screen; nothing in this class clears it.
     */
    private AddressInfo editOne;

    /**
     * The adapter's copy of the stored default receiver id, compared with each row's id to pick
     * the checked or unchecked icon; it only changes when the user taps a default button or
     * setDefaultId reloads it.
     */
    private String defaultId;

    /**
     * Id of the address picked for this time; a null value passed to the constructor turns select
     * mode off for the life of the adapter.
     */
    private String selectId;

    private boolean isSelectMode;

    private Drawable checkedDrawable;

    private Drawable unCheckedDrawable;

    public AddressManagementAdapter(AddressManagementActivity context, ArrayList<AddressInfo> list, String selectId) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        mActivity = context;
        this.selectId = selectId;
        // Select mode is fixed here and never changes, which is why getView can decide the select
        // button's visibility only when it inflates a row.
        isSelectMode = selectId != null;
        defaultId = SharedPreferUtil.getInstance().getDefaultReceiverId();

        // Bounds are set by hand because setCompoundDrawables draws nothing when a drawable has no
        // bounds; the two drawables are then shared by the select and default buttons of every
        // row.
        checkedDrawable = context.getResources().getDrawable(R.drawable.xuanzhong2x);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        unCheckedDrawable = context.getResources().getDrawable(R.drawable.weixuanzhong2x);
        unCheckedDrawable.setBounds(0, 0, unCheckedDrawable.getMinimumWidth(), unCheckedDrawable.getMinimumHeight());
    }

    /**
     * Reloads the cached default from preferences; the change only appears on screen after
     * notifyDataSetChanged.
     */
    public void setDefaultId() {
        defaultId = SharedPreferUtil.getInstance().getDefaultReceiverId();
    }

    public String getSelectId() {
        return selectId;
    }

    /**
     * Changes only the field; callers must call notifyDataSetChanged themselves for the rows to
     * redraw.
     */
    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    public AddressInfo getEditOne() {
        return editOne;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a deletion the ids of all later rows shift down by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_address_management, parent, false);

            holder = new Holder();

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
            holder.tv_set_default = (TextView) convertView.findViewById(R.id.tv_set_default);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);

            if (isSelectMode) {
                holder.tv_select.setVisibility(View.VISIBLE);
            } else {
                holder.tv_select.setVisibility(View.INVISIBLE);
            }

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every branch below sets both icons, because a recycled row would otherwise keep the icon
        // from the address it showed before.
        AddressInfo item = mList.get(position);

        holder.tv_name.setText(item.getRecvPersonName());
        holder.tv_tel.setText(item.getRecvPhoneNum());
        holder.tv_address.setText(item.getRecvAddress());

        // In select mode, only the row whose id equals selectId is checked; if no row matches,
        // every row shows unchecked.
        if (isSelectMode) {
            if (item.getId().equals(selectId)) {
                holder.tv_select.setCompoundDrawables(checkedDrawable, null, null, null);
            } else {
                holder.tv_select.setCompoundDrawables(unCheckedDrawable, null, null, null);
            }
        }

        if (item.getId().equals(defaultId)) {
            holder.tv_set_default.setCompoundDrawables(checkedDrawable, null, null, null);
        } else {
            holder.tv_set_default.setCompoundDrawables(unCheckedDrawable, null, null, null);
        }

        // Binds the listener to this row's current address, so taps on a recycled view act on the
        // address now displayed.
        holder.refreshListenerTarget(item);

        return convertView;
    }

    class Holder {
        TextView tv_name;
        TextView tv_tel;
        TextView tv_address;

        TextView tv_select;
        TextView tv_set_default;
        TextView tv_edit;
        TextView tv_delete;

        /**
         * The address currently bound to this row, read by the listener at click time rather than
         * captured when the listener is built.
         */
        AddressInfo info;

        View.OnClickListener listener;

        /**
         * The listener is built and attached only on the first call for a holder; later calls only
         * replace info, so each row view has exactly one listener for its whole life.
         */
        void refreshListenerTarget(AddressInfo item) {
            info = item;
            if (listener == null) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that OnClickUtil.isTooFast judges too close together are dropped
                        // before any analytics event or state change.
                        if (OnClickUtil.isTooFast()) {
                            return;
                        }

                        switch (v.getId()) {
                            case R.id.tv_select:
                                MobclickAgent.onEvent(mActivity, "address_this_time");

                                // The id is updated and the list redrawn before checkSelect runs,
                                // so the activity sees the new selection in both the field and the
                                // rows.
                                selectId = info.getId();
                                notifyDataSetChanged();

                                mActivity.checkSelect();
                                break;
                            case R.id.tv_set_default:
                                MobclickAgent.onEvent(mActivity, "address_default");

                                // The in-memory default is changed first for the redraw, then all
                                // four fields go to preferences so readers of the stored default
                                // get a complete address, not just an id.
                                defaultId = info.getId();
                                notifyDataSetChanged();

                                SharedPreferUtil pConfig = SharedPreferUtil.getInstance();
                                pConfig.setDefaultReceiverId(defaultId);
                                pConfig.setDefaultReceiverName(info.getRecvPersonName());
                                pConfig.setDefaultReceiverTel(info.getRecvPhoneNum());
                                pConfig.setDefaultReceiverAddress(info.getRecvAddress());
                                break;
                            case R.id.tv_edit:
                                MobclickAgent.onEvent(mActivity, "address_edit");

                                // In select mode editing also selects the row, so the address
                                // being edited is the one chosen for this time.
                                editOne = info;
                                if (isSelectMode) {
                                    selectId = info.getId();
                                    notifyDataSetChanged();
                                }

                                Intent it = new Intent(mActivity, AddressEditActivity.class);
                                it.putExtra("receiverId", info.getId());
                                it.putExtra("receiverName", info.getRecvPersonName());
                                it.putExtra("receiverTel", info.getRecvPhoneNum());
                                it.putExtra("receiverAddress", info.getRecvAddress());
                                // REQUEST_CODE_FOR_EDIT is how the activity's result handling
                                // recognises a return from the edit screen. editOne stays set so
                                // the caller can find which entry was edited.
                                mActivity.startActivityForResult(it, AddressManagementActivity.REQUEST_CODE_FOR_EDIT);
                                break;
                            case R.id.tv_delete:
                                MobclickAgent.onEvent(mActivity, "address_delete");
                                showDeleteAlert(info);
                                break;
                            default:
                                break;
                        }
                    }
                };
                tv_select.setOnClickListener(listener);
                tv_set_default.setOnClickListener(listener);
                tv_edit.setOnClickListener(listener);
                tv_delete.setOnClickListener(listener);
            }
        }
    }

    /**
     * Asks for confirmation first; only the positive button deletes, and the negative button has
     * no listener, so it just closes the dialog.
     */
    private void showDeleteAlert(final AddressInfo info) {
        new AlertDialog.Builder(mActivity).setMessage("确定删除地址吗？").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress(info);
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    private void deleteAddress(final AddressInfo info) {
        // The progress dialog shown here is dismissed in the handler's onFinish.
        mActivity.showProgressDialog();
        MyHttpRequest.getInstance().deleteAddress(mActivity, info.getId(), new QGHttpHandler<Object>(mActivity) {

            @Override
            public void onGetDataSuccess(Object data) {
                mActivity.showToast("删除成功");

                // Removes the entry from the same list object the activity passed in, since the
                // constructor keeps the reference rather than a copy.
                mList.remove(info);

                SharedPreferUtil pConfig = SharedPreferUtil.getInstance();
                // If the deleted address was the stored default, the first remaining address
                // becomes the new default. If none remain, the stored default fields are cleared
                // to empty strings.
                if (info.getId().equals(pConfig.getDefaultReceiverId())) {
                    if (mList.isEmpty()) {
                        pConfig.setDefaultReceiverId("");
                        pConfig.setDefaultReceiverName("");
                        pConfig.setDefaultReceiverTel("");
                        pConfig.setDefaultReceiverAddress("");
                    } else {
                        AddressInfo tmp = mList.get(0);
                        pConfig.setDefaultReceiverId(tmp.getId());
                        pConfig.setDefaultReceiverName(tmp.getRecvPersonName());
                        pConfig.setDefaultReceiverTel(tmp.getRecvPhoneNum());
                        pConfig.setDefaultReceiverAddress(tmp.getRecvAddress());
                    }
                }

                // Reloads the cache from the preference just written. Example: deleting default A
                // from [A, B, C] leaves [B, C], stores B as default, and after this line row B
                // shows the checked icon.
                setDefaultId();
                notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                mActivity.disMissDialog();
            }
        });
    }
}
