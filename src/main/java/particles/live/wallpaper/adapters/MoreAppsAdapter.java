package particles.live.wallpaper.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import particles.live.wallpaper.Model.ModelTask;
import particles.live.wallpaper.R;

public class MoreAppsAdapter extends RecyclerView.Adapter {
    private List<ModelTask> apps;
    Context context;

    public MoreAppsAdapter(Context context, List<ModelTask> apps) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLogo((MoreAppViewHolder) holder, position);
    }

    public void bindLogo(MoreAppViewHolder holder, int position) {
        Glide.with(context).load(apps.get(position).getAppLogo()).into(holder.logoView);

    }

    public MoreAppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custommoreapp, parent, false);
        return new MoreAppViewHolder(view);
    }

    public class MoreAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;

        public MoreAppViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.moreimage);
        }
    }
}
