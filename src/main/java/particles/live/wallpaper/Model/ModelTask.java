package particles.live.wallpaper.Model;

public class ModelTask {
    String question;
    String option_a;
    String option_b;
    String option_c;
    String option_d;
    String answer;
    String name;
    private String method;

    public String getContact() {
        return contact;
    }

    private String contact;

    public void setMethod(String method) {
        this.method = method;
    }



    public String getAmount() {
        return amount;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    private String amount;

    public String getDate() {
        return date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String date;

    public String getAppLogo() {
        return app_logo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;

    public String getAppLink() {
        return app_link;
    }

    public void setAppName(String app_name) {
        this.app_name = app_name;
    }

    public String getNotify() {
        return notify;
    }

    public void setAppLogo(String app_logo) {
        this.app_logo = app_logo;
    }

    private String notify;
    private String app_name;
    private String app_logo;
    private String app_link;
    private String package_name;
    String historyname;

    public void setAppLink(String app_link) {
        this.app_link = app_link;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }
}
