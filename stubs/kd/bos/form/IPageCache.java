// Stand-in for the platform's page cache: text values kept per form page.
package kd.bos.form;

public interface IPageCache {
    void put(String key, String value);
}
