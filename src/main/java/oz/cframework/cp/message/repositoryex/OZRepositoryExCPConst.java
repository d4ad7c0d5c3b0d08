package oz.cframework.cp.message.repositoryex;

/** The repository-ex requests use literal CP types; nothing is declared here. */
public interface OZRepositoryExCPConst {
}
