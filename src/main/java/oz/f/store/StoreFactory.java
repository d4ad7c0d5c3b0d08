/*
 * Picks a store by type code: 2 gives a stream store, 3 a file store with no writer, 19 a file
 * store with a generated name, and any other code a memory store.
 */
package oz.f.store;

public class StoreFactory {

  public static BaseStore createStore(int type) {
    switch (type) {
      case 2: {
        return new StreamStore();
      }
      case 3:{
        return new FileStore();
      }
      case 19: {
        return new FileStore("");
      }
      case 1:
        case 17: {
        return new MemoryStore();
      }
    }

    return new MemoryStore();
  }
}
