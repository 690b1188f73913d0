package particles.live.wallpaper.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import particles.live.wallpaper.Model.ModelTask;
import particles.live.wallpaper.R;

public class NotifyAdapter extends RecyclerView.Adapter {
    private List<ModelTask> notifications;
    Context context;

    public NotifyAdapter(Context context, List<ModelTask> notifications) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNotification((NotifyViewHolder) holder, position);
    }

    public void bindNotification(NotifyViewHolder holder, int position) {
        ModelTask notification = notifications.get(position);
        holder.dateView.setText(notification.getDate());
        holder.messageView.setText(notification.getNotify());
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public NotifyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customnotify, parent, false);
        return new NotifyViewHolder(view);
    }

    public class NotifyViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView messageView;

        public NotifyViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.datetime);
            messageView = (TextView) itemView.findViewById(R.id.txtnot);
        }
    }
}
