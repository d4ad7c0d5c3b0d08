package oz.cframework.cp.message.repository;

/** The repository messages use literal type codes; nothing is declared here. */
public interface OZRepositoryConst {
}
