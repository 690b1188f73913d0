package particles.live.wallpaper.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import particles.live.wallpaper.Model.ModelTask;
import particles.live.wallpaper.R;

public class HistoryAdapter extends RecyclerView.Adapter {
    private List<ModelTask> transactions;
    Context context;

    public HistoryAdapter(Context context, List<ModelTask> transactions) {
        this.transactions = transactions;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTransaction((HistoryViewHolder) holder, position);
    }

    public void bindTransaction(HistoryViewHolder holder, int position) {
        ModelTask transaction = transactions.get(position);
        holder.phoneText.setText(transaction.getContact());
        holder.amountText.setText(transaction.getAmount());
        holder.dateText.setText(transaction.getDate());
        holder.statusText.setText(transaction.getStatus());
    }

    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customhistory, parent, false);
        return new HistoryViewHolder(view);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView phoneText;
        public TextView amountText;
        public TextView dateText;
        public TextView statusText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            phoneText = (TextView) itemView.findViewById(R.id.rephnnum);
            amountText = (TextView) itemView.findViewById(R.id.recamount);
            dateText = (TextView) itemView.findViewById(R.id.date);
            statusText = (TextView) itemView.findViewById(R.id.status);
        }
    }
}
