package app.sdk.language;

public class LanguageJsonTask implements Runnable{

    public final InitSnCallback manager;

    public final String json;

    public LanguageJsonTask(InitSnCallback manager,String json){
        this.manager = manager;
        this.json = json;
    }


    @Override
    public void run() {
        // Delivers the SDK's JSON unchanged, flagged true, on the main looper.
        manager.callback.onLanguageResult(json, true);
    }
}
