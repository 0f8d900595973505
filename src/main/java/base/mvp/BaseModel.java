package base.mvp;

/** Marker of an MVP model. */
public interface BaseModel {
}
