/*
 * Shows LoginInfo entries as a single-select list of server names in the item_select_server
 * layout, using isRemember as the selected flag. Tapping a row marks it selected and clears the
 * flag on entries with a different getAccount. It then rebinds the list through setServers and
 * finally notifies the listener. The LoginInfo objects in the caller's list are changed in place,
 * so the caller sees the new selection without any copy being returned.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.ColorRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.bean.LoginInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;

import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {

    private OnItemClickListener itemClickListener;
    private List<LoginInfo> servers;
    private Context context;

    public ServerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView decides when the row is
        // added.
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_select_server, parent, false);
        return new ServerAdapter.ServerViewHolder(view);
    }

    static class ServerViewHolder extends RecyclerView.ViewHolder {

        TextView serverNameView;

        public ServerViewHolder(View view) {
            super(view);
            serverNameView = (TextView) view.findViewById(IdRes.item_select_server_tv);
        }

    }

    @Override
    public void onBindViewHolder(final ServerAdapter.ServerViewHolder holder, final int position) {
        final LoginInfo serverInfo = servers.get(position);
        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous entry's selection style.
        if (serverInfo.isRemember()) {
            holder.serverNameView.setBackgroundColor(context.getResources().getColor(ColorRes.color_11A5F2));
            holder.serverNameView.setTextColor(context.getResources().getColor(ColorRes.white));
        } else {
            holder.serverNameView.setBackgroundColor(context.getResources().getColor(ColorRes.white));
            holder.serverNameView.setTextColor(context.getResources().getColor(ColorRes.border_gray));
        }

        // getPassword supplies the label text shown for the server.
        holder.serverNameView.setText(serverInfo.getPassword());

        holder.serverNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select the tapped server and deselect all others
                serverInfo.setRemember(true);

                // Compares by id, so rows that share the tapped row's id are left as they were.
                // getAccount() of the tapped row must not be null.
                for (int i = 0 ; i < servers.size() ; i++) {
                    if (!serverInfo.getAccount().equals(servers.get(i).getAccount())) {
                        servers.get(i).setRemember(false);
                    }
                }

                // Passing the same list back only triggers notifyDataSetChanged, so every row
                // rebinds and shows its new highlight before the listener is told.
                setServers(servers);

                // The listener runs after the flags are updated, so it already sees the tapped
                // entry as selected.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setServers(List<LoginInfo> servers) {
        this.servers = servers;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the click loop and onBindViewHolder only ever run on a
        // list that has been set.
        if (servers == null || servers.size() == 0) {
            return 0;
        }
        return servers.size();
    }
}
