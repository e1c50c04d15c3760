/*
 * Lists the share requests of a device, one row per request with the invitee's name, email and a
 * localized status, followed by a footer holding an add-share button. Rows come from a
 * SetDataProvider; cancelItemByInviteCode and removeItemByInviteCode change it by invite code and
 * refresh the whole list. The footer's click goes to the adapter's click listener, which both
 * constructors require to be a ShareDeviceOnItemClickListener.
 */
package cn.aldevia.homerun.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.ui.BaseViewHolder;

import java.util.List;

public class DeviceShareRecyclerViewAdapter extends BaseRecyclerViewAdapter<XLinkApiService.ShareRequest, DeviceShareRecyclerViewAdapter.ViewHolder> {

    private static final String TAG = "NewDeviceSearchAdapter";

    private Context mContext;

    public DeviceShareRecyclerViewAdapter(ShareDeviceOnItemClickListener shareShareDeviceOnItemClickListener, Context context) {
        super(shareShareDeviceOnItemClickListener, new SetDataProvider<XLinkApiService.ShareRequest>());
        this.mContext = context;
    }

    /**
     * Same as the first constructor, but it also adds the given requests through addItems once the
     * provider exists.
     */
    public DeviceShareRecyclerViewAdapter(List<XLinkApiService.ShareRequest> data, ShareDeviceOnItemClickListener itemCLickedListener, Context context) {
        super(itemCLickedListener, new SetDataProvider<XLinkApiService.ShareRequest>());
        this.mContext = context;
        addItems(data);
    }

    /**
     * 取消了分享，改变该分享的状态
     *
     * @param invitedCode 分享取消的code
     */
    public void cancelItemByInviteCode(String invitedCode) {
        // Every request with this invite code is marked "cancel"; the code must be non-null since
        // equals is called on it, and with no match the list is only refreshed.
        for (XLinkApiService.ShareRequest item : this.mDataProvider) {
            if (invitedCode.equals(item.invite_code)) {
                item.state = "cancel";
            }
        }
        notifyDataSetChanged();
    }

    public void removeItemByInviteCode(String invitedCode) {
        for (XLinkApiService.ShareRequest item : this.mDataProvider) {
            if (invitedCode.equals(item.invite_code)) {
                this.mDataProvider.remove(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getItemViewHolderLayout(int viewType) {
        return R.layout.activity_device_share_user_item;
    }

    @Override
    protected ViewHolder onCreateBaseViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindBaseViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.mUsernameTextview.setText(viewHolder.getItem().to_name);
        viewHolder.mEmailTextview.setText(viewHolder.getItem().to_user);
        // The state must be non-null, as both the status mapping and the color test call equals on
        // it.
        viewHolder.mStatusTextview.setText(getShareRequestStatePresent(mContext, viewHolder.getItem().state));
        // Only "accept" is shown in black; every other state, pending included, is gray.
        viewHolder.mStatusTextview.setTextColor(viewHolder.getItem().state.equals("accept") ? mContext.getResources().getColor(R.color.font_color_black) : mContext.getResources().getColor(R.color.app_textcolor_gray));
    }

    @Override
    public boolean hasFooter() {
        // Returns true for every list, enabling the footer created in onCreateFooterViewHolder.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated with attachToRoot false, as the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.device_share_list_footer, viewGroup, false);
        return new FooterViewHolder(view);
    }

    public static String getShareRequestStatePresent(Context context, String state) {
        // Maps pending, accept, deny, cancel and overtime to their strings; overtime becomes
        // share_request_expired, and any unknown state falls back to the cancel string.
        return state.equals("pending") ? context.getString(R.string.share_request_pending) : state.equals("accept") ? context.getString(R.string.share_request_accept)
                : state.equals("deny") ? context.getString(R.string.share_request_deny) : state.equals("cancel") ? context.getString(R.string.share_request_cancel)
                : state.equals("overtime") ? context.getString(R.string.share_request_expired) : context.getString(R.string.share_request_cancel);
    }

    public interface ShareDeviceOnItemClickListener extends OnItemClickedListener<XLinkApiService.ShareRequest> {
        void onAddShareButtonClick();
    }

    /**
     * Non-static so the click handler can read the adapter's mItemClickedListener.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.add_share_button)
        Button mAddShareButton;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAddShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast holds because the constructors only accept a
                    // ShareDeviceOnItemClickListener.
                    ShareDeviceOnItemClickListener shareDeviceOnItemClickListener = (ShareDeviceOnItemClickListener) mItemClickedListener;
                    shareDeviceOnItemClickListener.onAddShareButtonClick();
                }
            });
        }
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor.
     */
    public class ViewHolder extends BaseViewHolder<XLinkApiService.ShareRequest> {
        @BindView(R.id.username_textview)
        TextView mUsernameTextview;
        @BindView(R.id.email_textview)
        TextView mEmailTextview;
        @BindView(R.id.status_textview)
        TextView mStatusTextview;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
